package com.syledor.tapatalkpro.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Paging on scroll: when the list is scrolled near its end and no page is loading, the next page
 * is asked for, or the end of the list is shown.
 */
public abstract class ScrollLoadHelper extends RecyclerView.OnScrollListener {
    /** How many rows before the end the next page is asked for. */
    private static final int THRESHOLD = 2;

    private final LinearLayoutManager layoutManager;
    private boolean endShown;

    public ScrollLoadHelper(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract boolean isLoading();

    public abstract boolean hasNext();

    public abstract void loadMore();

    /** Called before a page is asked for (true) or when there is none left (false). */
    public abstract void onLoadingMore(boolean hasMore);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls and scrolls during a load are skipped, so a page is never asked for
        // twice.
        if (dy <= 0 || isLoading()) {
            return;
        }
        // With 20 rows and row 18 the last visible, 18 + 2 >= 20 asks for the next page.
        if (layoutManager.findLastVisibleItemPosition() + THRESHOLD >= layoutManager.getItemCount()) {
            boolean hasMore = hasNext();
            // The end of the list is shown once, not on every scroll past it.
            if (!hasMore && endShown) {
                return;
            }
            // Cleared again when hasNext turns true, so the end can be shown once more after new
            // pages appear.
            endShown = !hasMore;
            // Runs before loadMore so the caller can show its loading footer before the request
            // starts.
            onLoadingMore(hasMore);
            if (hasMore) {
                loadMore();
            }
        }
    }
}
