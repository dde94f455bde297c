package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.net.RequestQueue;

/**
 * Loads the messages of the forums queued for a refresh, then shows the inbox again.
 */
final class PmRefreshQueue extends RequestQueue {
	private final InboxFragment fragment;

	PmRefreshQueue(InboxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onQueueFinished() {
		// Runs when the whole queue is done, so the inbox reloads once, not once per forum.
		fragment.loadInbox();
	}
}
