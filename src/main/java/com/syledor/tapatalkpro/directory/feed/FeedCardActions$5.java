package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;

/**
 * An unfollow chosen from a card, once its forum's status is loaded: topic, subforum or user.
 */
final class FeedCardActions$5 implements OnForumStatusLoadListener {
    final FeedCardActions actions;
    final String action;

    FeedCardActions$5(FeedCardActions actions, String action) {
        this.actions = actions;
        this.action = action;
    }

    @Override
    public final void onSuccess(ForumStatus forumStatus) {
        // The action string picks the unfollow; any other string does nothing, so a new unfollow
        // action must also be added here.
        switch (this.action) {
            case "un_subscribe_topic":
                this.actions.unsubscribeTopic(forumStatus);
                break;
            case "un_subscribe_subforum":
                this.actions.unsubscribeSubforum(forumStatus);
                break;
            case "un_follow_user":
                this.actions.unfollowUser(forumStatus);
                break;
            default:
                break;
        }
    }
}
