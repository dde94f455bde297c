/*
 * Works on the fragment's shared paging state (pageIndex, loadMoreDisabled, lastLoadTime, the
 * loading flags). Both success and failure end in done(), so neither outcome leaves the fragment
 * marked as loading.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.view.View;

import com.syledor.tapatalkpro.action.ForumFeedRequest;

import java.util.ArrayList;

/**
 * Puts a page of the forum feed into the list: the first page replaces it under the forum's cover
 * card, later pages append; an empty page ends the paging.
 */
final class ForumFeedLoadCallback implements ForumFeedRequest.Callback {
    private final ForumFeedFragment fragment;
    private final boolean cache;

    ForumFeedLoadCallback(ForumFeedFragment fragment, boolean cache) {
        this.fragment = fragment;
        this.cache = cache;
    }

    @Override
    public void onFeedLoaded(ArrayList<Object> cards, long lastTime) {
        fragment.feedAdapter.removeFooter();
        // Page 1 rebuilds the whole list: cover and personalize cards first, a fresh load time,
        // paging turned on again, and the chat-room check re-armed.
        if (fragment.pageIndex == 1) {
            fragment.feedAdapter.clearItems();
            fragment.feedAdapter.initCoverCard();
            fragment.feedAdapter.initPersonalizeCard();
            fragment.lastLoadTime = lastTime;
            fragment.loadMoreDisabled = false;
            fragment.hasChatRoomCheck = true;
        }
        // Once a page comes back empty, paging stays off until the next first page. For example,
        // an empty page 3 sets it to true, and a later page 1 resets it.
        fragment.loadMoreDisabled = fragment.loadMoreDisabled || cards.isEmpty();
        fragment.feedAdapter.appendFeedItems(cards);
        if (cache) {
            fragment.feedAdapter.enableCache(true);
        }
        fragment.feedAdapter.saveAndNotify();
        done();
        if (fragment.pageIndex == 1) {
            fragment.checkChatRoomCard();
        }
    }

    @Override
    public void onFeedFailed(String message) {
        fragment.feedAdapter.removeFooter();
        // After a failure on a later page, pageIndex drops back by one, so page 3 becomes 2; page
        // 1 stays 1.
        if (fragment.pageIndex > 1) {
            fragment.pageIndex--;
        }
        done();
    }

    /**
     * Clears both loading flags, hides the spinner and stops the pull-to-refresh indicator.
     */
    private void done() {
        fragment.isLoadingFromNetwork = false;
        fragment.isLoadingNextPage = false;
        fragment.loadingView.setVisibility(View.GONE);
        fragment.stopRefreshing();
    }
}
