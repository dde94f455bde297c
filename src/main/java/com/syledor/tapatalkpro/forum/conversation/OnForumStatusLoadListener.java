package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Told, on the main thread, when a forum's status has been loaded, or why it could not be.
 */
public interface OnForumStatusLoadListener {

    /**
     * Called once per load with a status ForumStatusManager then holds. onError does nothing
     * unless overridden.
     */
    void onSuccess(ForumStatus forumStatus);

    /** The forum could not be reached or refused: its message (the config's or the sign-in's). */
    default void onError(String message) {
    }
}
