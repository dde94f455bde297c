/*
 * Starts the category list's next page load once scrolling brings the last visible row within two
 * rows of the end, unless a load is running or every page is in.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;

/** Loads the tag's next page when the list is scrolled near its end. */
final class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final CategoryActivity activity;

    EndlessScrollListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (activity.isLoading || activity.pageLoaded) {
            return;
        }
        // Example: with 20 items, reaching position 18 triggers; isLoading is set before loading,
        // so later scroll events do not start a second load.
        if (activity.layoutManager.findLastVisibleItemPosition() >= activity.layoutManager.getItemCount() - 2) {
            activity.isLoading = true;
            activity.loadCategories();
        }
    }
}
