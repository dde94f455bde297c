package com.syledor.tapatalkpro.directory.inbox;

import android.content.DialogInterface;

/**
 * 'No' of the inbox's delete dialog: closes it.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final InboxFragment fragment;

	DeleteCancelListener(InboxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel rather than dismiss, so a cancel listener set on the dialog also runs.
		dialog.cancel();
	}
}
