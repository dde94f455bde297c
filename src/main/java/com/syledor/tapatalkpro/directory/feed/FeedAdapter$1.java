package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Opens the forum of a blog card once it has been fetched by id.
 */
final class FeedAdapter$1 implements ForumFetcher.ForumFetcherCallback {
    final FeedAdapter adapter;

    FeedAdapter$1(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onFetched(TapatalkForum forum) {
        // A failed fetch hands null, and then nothing opens.
        if (forum != null) {
            forum.openTapatalkForum(this.adapter.activity);
        }
    }
}
