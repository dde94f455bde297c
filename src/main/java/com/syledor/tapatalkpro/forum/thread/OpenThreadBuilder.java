package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;

/**
 * Builds the intent that opens a topic in the thread screen and starts it.
 */
public class OpenThreadBuilder {

    private final Activity activity;
    private final int forumId;
    private final int mode;
    /**
     * Must be set before open(); its id and post id are read there.
     */
    private Topic topic;
    private TapatalkForum tapatalkForum;

    /** mode 4 (and 2) opens the topic at its post, other modes at its start. */
    public OpenThreadBuilder(Activity activity, int forumId, int mode) {
        this.activity = activity;
        this.forumId = forumId;
        this.mode = mode;
    }

    public OpenThreadBuilder setTopic(Topic topic) {
        this.topic = topic;
        return this;
    }

    public OpenThreadBuilder setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
        return this;
    }

    public void open() {
        Intent intent = new Intent(activity, ThreadActivity.class);
        // Both the whole topic and its id go; ThreadFragment prefers the topic and falls back to
        // topic_id.
        intent.putExtra("topic", topic);
        intent.putExtra("topic_id", topic.getId());
        // May be null; ThreadFragment then takes the forum from the topic.
        intent.putExtra("tapatalkforum", tapatalkForum);
        intent.putExtra("tapatalk_forum_id", forumId);
        if (mode == 2 || mode == 4) {
            intent.putExtra("post_id", topic.getPostId());
        }
        activity.startActivity(intent);
    }
}
