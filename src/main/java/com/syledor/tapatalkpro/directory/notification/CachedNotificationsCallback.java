package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.util.BackgroundTask;

import java.util.ArrayList;

/**
 * Shows the account's cached rows until the first page comes, then lets the list save to the
 * cache from now on (the fresh page is saved at once if it came first).
 */
final class CachedNotificationsCallback implements BackgroundTask.CacheCallback {
    private final NotificationListFragment fragment;

    CachedNotificationsCallback(NotificationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCacheLoaded(Object cache) {
        // Set first, so the save below and every later page go to the cache.
        fragment.cacheEnabled = true;
        NotificationAdapter adapter = fragment.adapter;
        for (Object item : adapter.getItems()) {
            if (item instanceof NotificationData) {
                // the fresh page came first: it is what the cache keeps
                fragment.saveToCache();
                return;
            }
        }
        // A non-list or empty cache changes nothing, so the full-screen loading stays until the
        // fetch arrives.
        if (cache instanceof ArrayList && !((ArrayList) cache).isEmpty()) {
            adapter.hideFullScreenLoading();
            // Replaces every row; none of them is a NotificationData at this point.
            adapter.getItems().clear();
            adapter.getItems().addAll((ArrayList) cache);
            adapter.notifyDataSetChanged();
        }
    }
}
