/*
 * Sends one get_topic call for a subforum through the forum engine. When the engine answers, it
 * parses the topics with ThreadsLoader and hands them to the callback stored by the last load
 * call.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.ThreadsLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Loads the announcements of a subforum (get_topic in mode ANN); null when the forum did not answer.
 */
public final class AnnouncementLoader implements EngineResponseListener {

    public interface Callback {
        void onLoaded(ArrayList<Topic> topics);
    }

    private final ForumStatus forumStatus;
    private final Activity activity;
    /**
     * Set by each load call and read only when the reply arrives, so a second load before the
     * first reply sends both replies to the newer callback.
     */
    private Callback callback;

    public AnnouncementLoader(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    public void load(String subforumId, Callback callback) {
        this.callback = callback;
        // The arguments go in this order: subforum id, start index 0, end index PAGE - 1, and mode
        // ANN. If PAGE were 20, this asks for indexes 0 to 19.
        ArrayList<Object> params = new ArrayList<>();
        params.add(subforumId);
        params.add(0);
        params.add(ThreadsLoader.PAGE - 1);
        params.add("ANN");
        new TapatalkEngine(this, forumStatus, activity).call("get_topic", params);
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // A failed reply gives null rather than an empty list, so callers must check for null.
        callback.onLoaded(engineResponse.isSuccess() ? ThreadsLoader.parseTopics(engineResponse.getResponse(), forumStatus, activity) : null);
    }
}
