package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;

/**
 * The forum of a chat error is found: the user joins it and signs in, and the error's promise is
 * resolved with the error code (the chat call can be made again). Built for a room's settings, it
 * gets the signed-in forum of the room and opens it.
 */
final class ForumLoginCallback implements DoneCallback<TapatalkForum>, OnForumStatusLoadListener {
    private final ChatErrorHandler handler;
    private final Deferred<Integer, Integer, Integer> result;
    private final ChatRoomSettingsFragment fragment;

    /**
     * Error path: only onDone fits this object, because fragment stays null here.
     */
    ForumLoginCallback(ChatErrorHandler handler, Deferred<Integer, Integer, Integer> result) {
        this.handler = handler;
        this.result = result;
        this.fragment = null;
    }

    /**
     * Settings path: only onSuccess fits, because handler and result stay null; forumId is not
     * kept.
     */
    ForumLoginCallback(ChatRoomSettingsFragment fragment, int forumId) {
        this.handler = null;
        this.result = null;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        // The loading dialog closes before the forum opens.
        fragment.dismissLoadingDialog();
        forumStatus.tapatalkForum.openTapatalkForum(fragment.activity);
    }

    @Override
    public void onDone(TapatalkForum forum) {
        ChatErrorHandler.joinForum(handler, forum).done(new DoneCallback() {
            @Override
            public void onDone(Object joined) {
                // Resolved with the original error code, not the joined forum, once the join is
                // done.
                result.resolve(handler.errorCode);
            }
        });
    }
}
