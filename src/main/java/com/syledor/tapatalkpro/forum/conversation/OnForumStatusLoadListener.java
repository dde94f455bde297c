package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Told, on the main thread, when a forum's status has been loaded.
 */
public interface OnForumStatusLoadListener {

    void onSuccess(ForumStatus forumStatus);
}
