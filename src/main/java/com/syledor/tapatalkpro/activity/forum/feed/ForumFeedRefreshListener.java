package com.syledor.tapatalkpro.activity.forum.feed;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A pull on the forum feed loads it again from its first page.
 */
final class ForumFeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ForumFeedFragment fragment;

    ForumFeedRefreshListener(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // SwipeRefreshLayout calls this on the main thread once a pull passes its trigger
        // distance.
        fragment.refreshFeed(false);
    }
}
