package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.cache.CachedChatRoom;

import java.util.List;

/**
 * The inbox's manual refresh: shows the cached rows, closes the progress dialog and refreshes from
 * the forums.
 */
final class ProgressLoadRunnable implements Runnable {
	private final InboxFragment fragment;

	ProgressLoadRunnable(InboxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Reads at least 20 rows, or more if the list has paged further: an offset of 60 reads 60
		// rows, an offset of 5 still reads 20.
		final List<CachedChatRoom> rows = InboxLoadRunnable.readRows(Math.max(fragment.pageOffset, 20));
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				// In this order: the cached rows show, then the dialog closes, then the refresh
				// from the forums starts.
				InboxLoadRunnable.show(fragment, rows);
				fragment.progressDialog.dismiss();
				fragment.onRefresh();
			}
		});
	}
}
