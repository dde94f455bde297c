package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;

/**
 * Gets a forum ready for an action on it: its status (config, and sign-in with the forum's saved
 * account) through ForumStatusManager, then calls back on the main thread.
 */
public class FollowForumAction {

    /** The forum is ready. */
    public interface Callback {
        /**
         * Gets the forum given to the constructor, not the loaded status.
         */
        void callback(TapatalkForum forum);
    }

    private final Activity activity;
    private final TapatalkForum forum;

    public FollowForumAction(Activity activity, TapatalkForum forum) {
        this.activity = activity;
        this.forum = forum;
    }

    /** Loads the forum's status (signing in again when relogin is set), then calls back. */
    public void execute(boolean relogin, final Callback callback) {
        // Only onSuccess leads to the callback; no other outcome reaches it.
        loadForumStatus(relogin, new OnForumStatusLoadListener() {
            @Override
            public void onSuccess(ForumStatus forumStatus) {
                callback.callback(forum);
            }
        });
    }

    /** Loads the forum's status: a new sign-in when relogin is set, else the loaded one if any. */
    public void loadForumStatus(boolean relogin, OnForumStatusLoadListener listener) {
        if (relogin) {
            // A new sign-in even when a status is already loaded.
            ForumStatusManager.getInstance().loginForum(activity, forum, listener);
        } else {
            // May hand back the status already loaded in this run.
            ForumStatusManager.getInstance().loadForumStatus(activity, forum, listener);
        }
    }
}
