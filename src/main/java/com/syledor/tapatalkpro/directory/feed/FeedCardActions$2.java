package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Share of a topic card whose forum had to be fetched by id: shares once the forum is known.
 */
final class FeedCardActions$2 implements ForumFetcher.ForumFetcherCallback {
    final FeedCardActions actions;

    FeedCardActions$2(FeedCardActions actions) {
        this.actions = actions;
    }

    @Override
    public final void onFetched(TapatalkForum forum) {
        // No forum found: the progress dialog shown for the share is closed and nothing is shared.
        if (forum == null) {
            this.actions.progressDialog.dismiss();
            return;
        }
        // Kept on the actions before the check so later steps of the share use the fetched forum.
        this.actions.forum = forum;
        this.actions.runForumCheck(forum);
    }
}
