/*
 * Scroll listener that asks the adapter's listener for the next page of the current tab at the
 * list's end.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the list is scrolled to its last row.
 */
final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final NotificationListFragment fragment;
    private final LinearLayoutManager layoutManager;

    LoadMoreScrollListener(NotificationListFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls count; with 20 rows, last visible position 19 triggers. It fires
        // on each such scroll step, so the listener must drop repeats.
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= fragment.adapter.getItemCount() - 1) {
            fragment.adapter.listener.loadNext(fragment.tabType);
        }
    }
}
