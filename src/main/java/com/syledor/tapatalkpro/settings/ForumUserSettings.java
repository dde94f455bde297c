package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;

/**
 * The forum user saved for a forum: signing them out forgets the stored account and the session.
 */
public final class ForumUserSettings {

    private ForumUserSettings() {
    }

    /** Forgets the name, password and id saved for the forum when they belong to userId. */
    public static void clearUser(Context context, int forumId, String userId) {
        TapatalkForum forum = new ForumManager().getForum(context, forumId);
        // Clears only when the saved user is the one signing out; a null userId or another user
        // leaves the forum as it is.
        if (forum != null && userId != null && userId.equals(forum.getUserId())) {
            forum.setUserName(null);
            forum.setPassword(null);
            forum.setUserId(null);
            ForumManager.updateForum(forum);
        }
    }

    /** Drops the forum's signed-in session of this run, so the next load starts signed out. */
    public static void clearUserForSite(Context context, int forumId, String userId, int siteType) {
        ForumStatusManager.getInstance().removeForumStatus(forumId);
    }
}
