package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;

/**
 * Older form of PostDeleteListener that also gives the forum the delete is sent to.
 */
public interface LegacyPostDeleteListener {

    void onPostDeleted();

    ForumStatus getForumStatus();

    /**
     * Unlike PostDeleteListener, the ban dialog here is handed the forum explicitly.
     */
    void showBanDialog(Activity activity, ForumStatus forumStatus, PostData postData);
}
