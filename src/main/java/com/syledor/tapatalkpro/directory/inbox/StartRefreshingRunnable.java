/*
 * Turns on the inbox's swipe-refresh spinner; post it to the main thread, since it touches a view.
 */
package com.syledor.tapatalkpro.directory.inbox;

/**
 * Shows the inbox's refresh spinner.
 */
final class StartRefreshingRunnable implements Runnable {
	private final InboxFragment fragment;

	StartRefreshingRunnable(InboxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.swipeRefreshLayout.setRefreshing(true);
	}
}
