package com.syledor.tapatalkpro.action.blog;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Holds the screen and the forum that a screen's forum actions work on.
 */
public final class ForumActionHelper {
    private Activity activity;
    private ForumStatus forumStatus;
    private boolean fromBlog;

    /**
     * forumStatus stays null until init is called.
     */
    public ForumActionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the screen given to the constructor.
     */
    public void init(Activity activity, ForumStatus forumStatus, boolean fromBlog) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.fromBlog = fromBlog;
    }
}
