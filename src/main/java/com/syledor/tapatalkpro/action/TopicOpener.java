package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

/**
 * Opens a topic in the thread screen.
 */
public final class TopicOpener {

    private TopicOpener() {
    }

    /**
     * Opens a topic of a followed forum; mode 4 (and 2) opens it at the topic's post, other modes
     * at its start. A new tab is a new task.
     */
    public static void openTopic(Activity activity, Topic topic, String from, String where, int mode, boolean newTab) {
        Intent intent = intent(activity, topic, from, where, mode);
        if (newTab) {
            // NEW_DOCUMENT opens the thread as its own entry in recents.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        activity.startActivity(intent);
    }

    public static void open(Context context, Topic topic, String from, String where, int mode) {
        Intent intent = intent(context, topic, from, where, mode);
        // Starting an activity from a context that isn't an activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent intent(Context context, Topic topic, String from, String where, int mode) {
        Intent intent = new Intent(context, ThreadActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("topic_id", topic.getId());
        // Falls back to the stored forum by id; if none is found, the forum extras are left out.
        TapatalkForum forum = topic.getTapatalkForum() != null ? topic.getTapatalkForum()
                : new ForumManager().getForum(context, topic.getTapatalkForumId());
        if (forum != null) {
            intent.putExtra("tapatalkforum", forum);
            intent.putExtra("tapatalk_forum_id", forum.getId());
        }
        // Only modes 2 and 4 open at the topic's post.
        if (mode == 2 || mode == 4) {
            intent.putExtra("post_id", topic.getPostId());
        }
        // The two parts are joined with a pipe, e.g. "feed|home".
        intent.putExtra("origin", from + "|" + where);
        return intent;
    }

    /** Opens the topic of this forum; from and where tell the analytics where it was opened. */
    public static void openTopic(Activity activity, Topic topic, ForumStatus forumStatus, String from, String where) {
        Intent intent = new Intent(activity, ThreadActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("topic_id", topic.getId());
        intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        intent.putExtra("origin", from + "|" + where);
        // This changes the caller's topic: its new-post mark is cleared.
        topic.setNewPost(false);
        activity.startActivity(intent);
    }
}
