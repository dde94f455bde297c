/*
 * Turns off the inbox's swipe-refresh spinner; post it to the main thread, since it touches a
 * view.
 */
package com.syledor.tapatalkpro.directory.inbox;

/**
 * Hides the inbox's refresh spinner.
 */
final class StopRefreshingRunnable implements Runnable {
	private final InboxFragment fragment;

	StopRefreshingRunnable(InboxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.swipeRefreshLayout.setRefreshing(false);
	}
}
