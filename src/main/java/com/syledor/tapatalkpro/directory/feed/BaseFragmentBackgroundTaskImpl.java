package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.util.BackgroundTask;

import java.util.ArrayList;

/**
 * Shows the cached feed while the first page is still loading; a page that came first wins.
 */
final class BaseFragmentBackgroundTaskImpl implements BackgroundTask.CacheCallback {
    private final FeedFragment fragment;

    BaseFragmentBackgroundTaskImpl(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCacheLoaded(Object cache) {
        FeedAdapter2 adapter = fragment.adapter;
        // The cache never replaces a loaded page or shown items; an empty cache shows nothing.
        if (!(cache instanceof ArrayList) || ((ArrayList) cache).isEmpty() || adapter == null
                || fragment.loadedOnce || !adapter.getItems().isEmpty()) {
            return;
        }
        adapter.getItems().addAll((ArrayList) cache);
        // The cached list is shown as it is, not written back.
        adapter.skipSave = true;
        adapter.saveAndNotify();
        // The spinner goes, since there is now something to show.
        fragment.progressView.setVisibility(View.GONE);
    }
}
