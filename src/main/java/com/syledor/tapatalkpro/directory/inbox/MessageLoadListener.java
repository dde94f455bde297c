package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.cache.CachedChatRoom;

import java.util.List;

/**
 * Shows the sent messages read from the cache in the sent box, or its empty view.
 */
final class MessageLoadListener {
    private final SendBoxFragment fragment;

    MessageLoadListener(SendBoxFragment fragment) {
        this.fragment = fragment;
    }

    void onLoaded(List<CachedChatRoom> rows) {
        if (fragment.getActivity() == null) {
            return;
        }
        // The list is replaced, not appended: the read covers every page loaded so far.
        fragment.items.clear();
        fragment.items.addAll(rows);
        fragment.adapter.notifyDataSetChanged();
        // Set whether or not any rows came back.
        fragment.loadedOnce = true;
        // no empty view while the first refresh may still bring messages
        if (rows.isEmpty() && !fragment.refreshing) {
            fragment.showEmptyView();
        } else {
            fragment.hideEmptyView();
        }
    }
}
