package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;

/**
 * Pull to refresh starts only when the feed list is scrolled to its top.
 */
final class ScrollUpChecker implements MultiSwipeRefreshLayout.CanChildScrollUpCallback {
    private final FeedFragment fragment;

    ScrollUpChecker(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // -1 asks whether the list can still scroll up; with no list yet the refresh is allowed,
        // as if at the top.
        return fragment.recyclerView != null && fragment.recyclerView.canScrollVertically(-1);
    }
}
