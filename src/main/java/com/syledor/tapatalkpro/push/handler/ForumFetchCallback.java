package com.syledor.tapatalkpro.push.handler;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/** A push of a forum not stored here: once the directory gives the forum, the push is processed. */
final class ForumFetchCallback implements ForumFetcher.ForumFetcherCallback {
    private final PushNotificationHandler handler;

    ForumFetchCallback(PushNotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFetched(TapatalkForum forum) {
        // With no forum the push is dropped.
        if (forum != null) {
            // Set first so processPush sees the fetched forum.
            handler.forum = forum;
            handler.processPush();
        }
    }
}
