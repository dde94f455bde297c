package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.action.directory.DirectoryActionHelper;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Joins a forum: follows it on the directory, then gets it ready (its status and sign-in with the
 * saved account, FollowForumAction) before calling back.
 */
public class ForumJoinAction {
    private final Activity activity;
    private final TapatalkForum forum;

    public ForumJoinAction(Activity activity, TapatalkForum forum) {
        this.activity = activity;
        this.forum = forum;
    }

    public void join(final boolean relogin, final FollowForumAction.Callback callback) {
        // The forum is followed first; its status is loaded and the callback runs only after
        // onFollowed.
        new DirectoryActionHelper(activity).followForum(forum, new DirectoryActionHelper.OnFollowListener() {
            @Override
            public void onFollowed() {
                // relogin chooses a new sign-in over the loaded status.
                new FollowForumAction(activity, forum).execute(relogin, callback);
            }
        });
    }
}
