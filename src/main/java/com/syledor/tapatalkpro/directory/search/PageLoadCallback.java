package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.action.signup.CategorySearchLoader;

import java.util.List;

/** Adds a loaded page of the tag's results; an empty page means every page is loaded. */
final class PageLoadCallback implements CategorySearchLoader.Callback {
    private final CategoryActivity activity;

    PageLoadCallback(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(List<Object> results) {
        activity.isLoading = false;
        // null means a failed load. isLoading is cleared, so a later scroll asks for the same page
        // again.
        if (results == null) {
            return;
        }
        if (results.isEmpty()) {
            activity.pageLoaded = true;
            return;
        }
        // page moves forward only after a page that has results.
        activity.page++;
        activity.adapter.addResults(results);
    }
}
