package com.syledor.tapatalkpro.activity.forum.feed;

import android.support.v7.widget.RecyclerView;

/**
 * Asks the forum feed for its next page as the list scrolls.
 */
final class ForumFeedScrollListener extends RecyclerView.OnScrollListener {
    private final ForumFeedFragment fragment;

    ForumFeedScrollListener(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Called on every scroll step, however small, so the check must tolerate repeated calls.
        fragment.loadNextPageIfNeeded();
    }
}
