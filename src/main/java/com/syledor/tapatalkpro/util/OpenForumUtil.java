package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Opens a forum the app knows, from a link into it.
 */
public class OpenForumUtil {

    /** Opens the forum of forumStatus in the forum container; the link names a place inside it. */
    public void permalinkTapatalkForum(Activity activity, ForumStatus forumStatus, String permaLink,
                                       String topicId, String postId, String backTo) {
        // forumStatus and its tapatalkForum must be non-null; the forum is opened with the given
        // activity as its starting point.
        forumStatus.tapatalkForum.openTapatalkForum(activity);
    }
}
