package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;

/**
 * Pull-to-refresh starts only when the feed list is at its top.
 */
final class ForumFeedChildScrollUpCheck implements MultiSwipeRefreshLayout.CanChildScrollUpCallback {
    private final ForumFeedFragment fragment;

    ForumFeedChildScrollUpCheck(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // -1 asks whether the list can scroll up. True means it is not at the top, and the pull
        // does not start a refresh.
        return fragment.feedRecyclerView.canScrollVertically(-1);
    }
}
