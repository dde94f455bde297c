/*
 * Opens a subforum page of the screen's forum by handing Subforum.openSubforum the held session's
 * TapatalkForum and the activity.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;

/**
 * Opens a subforum of the forum a screen shows.
 */
public final class SubforumClickHandler {
    private final Activity activity;
    private final ForumStatus forumStatus;

    public SubforumClickHandler(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void openSubforum(Subforum subforum) {
        Subforum.openSubforum(forumStatus.tapatalkForum, subforum, activity);
    }
}
