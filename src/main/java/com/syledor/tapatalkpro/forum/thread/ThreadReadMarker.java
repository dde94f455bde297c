package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkForumReadTask;
import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Marks what the user has just read or written as read on the forum.
 */
public final class ThreadReadMarker {

    private final Activity activity;
    private final ForumStatus forumStatus;

    public ThreadReadMarker(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * Asks the forum to mark the subforum read, then clears its new-post state here at once,
     * whatever the request's result.
     */
    public void markSubforumRead(String subforumId) {
        new MarkForumReadTask(forumStatus, activity).markForumRead(subforumId);
        forumStatus.cleanNewPost(subforumId);
    }
}
