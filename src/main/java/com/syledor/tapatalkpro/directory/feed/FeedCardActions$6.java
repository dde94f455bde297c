package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * An unfollow chosen from a card whose forum had to be fetched by id: runs once it is known.
 */
final class FeedCardActions$6 implements ForumFetcher.ForumFetcherCallback {
    final FeedCardActions actions;
    final String action;

    FeedCardActions$6(FeedCardActions actions, String action) {
        this.actions = actions;
        this.action = action;
    }

    @Override
    public final void onFetched(TapatalkForum forum) {
        // A forum that cannot be fetched drops the unfollow with no message; a fetched one is kept
        // on the actions before the action runs.
        if (forum != null) {
            this.actions.forum = forum;
            this.actions.runForumAction(forum, this.action);
        }
    }
}
