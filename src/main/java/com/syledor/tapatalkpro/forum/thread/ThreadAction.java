package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Follow state and refresh of a topic after the user wrote in it.
 */
public final class ThreadAction implements EngineResponseListener {

    private final Activity activity;
    private final ForumStatus forumStatus;

    public ThreadAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * Replies are not read, so a failed follow or unfollow shows nothing.
     */
    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
    }

    /** Follows (state 1) or unfollows the topic; from names what led to it (new_topic, full_reply). */
    public void subscribe(String topicId, int state, String from) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(topicId);
        new TapatalkEngine(this, forumStatus, activity).call(state == 1 ? "subscribe_topic" : "unsubscribe_topic", params);
        // An unfollow is removed locally at once, without waiting for the forum; a follow changes
        // nothing locally.
        if (state != 1) {
            forumStatus.tapatalkForum.unSubscribeTopic(topicId);
        }
    }

    /** Tells the screens showing the target (a topic id) to load it again. */
    public void refresh(String target) {
        // Posted on the default EventBus; the topic id travels under topic_id.
        EventMessage message = new EventMessage("com.tapatalk.adkgamerscom|refresh_topic");
        message.put("topic_id", target);
        EventBus.getDefault().post(message);
    }
}
