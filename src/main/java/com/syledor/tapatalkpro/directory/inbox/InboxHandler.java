package com.syledor.tapatalkpro.directory.inbox;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Runs the inbox's loaded results on the main thread while the fragment lives.
 */
final class InboxHandler extends Handler {
	final WeakReference<InboxFragment> fragmentRef;

	InboxHandler(InboxFragment fragment) {
		super(Looper.getMainLooper());
		// Held weakly so a pending message does not keep a closed fragment in memory.
		fragmentRef = new WeakReference<>(fragment);
	}
}
