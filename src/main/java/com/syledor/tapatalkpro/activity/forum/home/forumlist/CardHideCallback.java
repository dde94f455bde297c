package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.Announcement;
import com.syledor.tapatalkpro.cache.SubforumCache;

/**
 * Hides a row of a subforum page for good: a topic is kept in the announcement table (the page
 * leaves such topics out), a subforum is marked hidden in the stored subforums.
 */
final class CardHideCallback {

    private final Activity activity;
    private final ForumStatus forumStatus;

    CardHideCallback(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    void hide(Topic topic) {
        // Keyed by forum and topic id, so the same topic id in another forum stays shown.
        SubforumCache.getAnnouncementDao().insert(new Announcement(null, forumStatus.getForumId(), topic.getId()));
    }

    void hide(Subforum subforum) {
        // The ids are bound arguments. Only this forum's row changes, and nothing changes when the
        // subforum is not stored.
        SubforumCache.getSubforumDao().getDatabase().execSQL("UPDATE SUBFORUM SET HIDDEN = 1 WHERE TAPATALK_FORUM_ID = ? AND SUBFORUM_ID = ?",
                new Object[]{forumStatus.getForumId(), subforum.getSubforumId()});
    }
}
