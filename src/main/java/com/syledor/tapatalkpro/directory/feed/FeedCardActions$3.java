package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;
import com.syledor.tapatalkpro.link.ShareHelper;

/**
 * Share of a topic card once its forum's status is loaded: the topic's link goes to the share
 * sheet.
 */
final class FeedCardActions$3 implements OnForumStatusLoadListener {
    final FeedCardActions actions;

    FeedCardActions$3(FeedCardActions actions) {
        this.actions = actions;
    }

    @Override
    public final void onSuccess(ForumStatus forumStatus) {
        // The progress dialog may not exist; when it does, it is closed before the share sheet
        // opens.
        if (this.actions.progressDialog != null) {
            this.actions.progressDialog.dismiss();
        }
        // The link is built from the forum status's URL and the topic's post id.
        ShareHelper.shareTopic(this.actions.activity, forumStatus, forumStatus.getUrl(), this.actions.topic,
                this.actions.topic.getPostId(), false, false);
    }
}
