package com.syledor.tapatalkpro.directory.inbox;

import android.support.v7.widget.RecyclerView;

/**
 * Loads the next page of the inbox when its last row comes into view.
 */
final class InboxScrollListener extends RecyclerView.OnScrollListener {
	private final InboxFragment fragment;

	InboxScrollListener(InboxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// Only downward scrolls count, and none while a load runs or before the layout manager
		// exists.
		if (dy <= 0 || fragment.isRefreshing || fragment.layoutManager == null) {
			return;
		}
		// a page shorter than the pages loaded means there is nothing more
		if (fragment.layoutManager.findLastVisibleItemPosition() == fragment.items.size() - 1
				&& fragment.items.size() >= fragment.pageOffset && fragment.pageOffset > 0) {
			// Set before loading so further scroll events cannot start a second load.
			fragment.isRefreshing = true;
			fragment.showLoadingFooter();
			fragment.finishLoading();
		}
	}
}
