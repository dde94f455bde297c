package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.FollowForumAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.jdeferred.Deferred;

/**
 * The forum a chat error asked to join is joined: the join's deferred is resolved with it.
 */
final class ForumJoinCallback implements FollowForumAction.Callback {
    private final ChatErrorHandler handler;
    private final Deferred deferred;

    ForumJoinCallback(ChatErrorHandler handler, Deferred deferred) {
        this.handler = handler;
        this.deferred = deferred;
    }

    @Override
    public void callback(TapatalkForum forum) {
        // The deferred is resolved with the forum passed in, so waiting code gets the joined
        // forum.
        deferred.resolve(forum);
    }
}
