package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ThreadReadLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;

/**
 * Runs an action picked for a topic of a list (3: mark read), then lets the list redraw.
 */
public class TopicActionHandler {

    public static final int ACTION_MARK_READ = 3;

    private final Activity activity;
    private final ForumStatus forumStatus;
    private final Topic topic;
    private final Runnable onDone;

    public TopicActionHandler(Activity activity, ForumStatus forumStatus, Topic topic, Runnable onDone) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.topic = topic;
        this.onDone = onDone;
    }

    public void onClick(int action) {
        // Any other action does nothing, not even onDone.
        if (action == ACTION_MARK_READ) {
            // the forum is told (with its toast); the row loses its unread mark at once
            new ThreadReadLoader(activity, forumStatus).markTopicRead(topic.getId());
            topic.setNewPost(false);
            // onDone must be non-null. It runs right after the request is made, not when the forum
            // answers.
            onDone.run();
        }
    }
}
