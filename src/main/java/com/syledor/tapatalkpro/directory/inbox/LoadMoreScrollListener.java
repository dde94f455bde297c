package com.syledor.tapatalkpro.directory.inbox;

import android.support.v7.widget.RecyclerView;

/**
 * Loads the next 20 sent messages when the sent box's last row comes into view.
 */
final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final SendBoxFragment fragment;

    LoadMoreScrollListener(SendBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls and a load under way do nothing; layoutManager must be set before the
        // first downward scroll.
        if (dy <= 0 || fragment.refreshing) {
            return;
        }
        // a full last page means there may be more
        if (fragment.layoutManager.findLastVisibleItemPosition() == fragment.items.size() - 1
                && fragment.pageOffset > 0 && fragment.items.size() >= fragment.pageOffset) {
            // Set first so more scroll events cannot start another load before this one ends.
            fragment.refreshing = true;
            fragment.addLoadingItem();
            fragment.loadNextPage();
        }
    }
}
