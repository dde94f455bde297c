/*
 * Fetches one page of a subforum's normal topics with get_topic and turns the reply into a
 * TopicListResult for a caller-supplied callback. load stores the callback and starts the call.
 * onEngineResponse then either reports an empty result or parses the topics, the posting flags,
 * the topic total and the prefix list.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.data.TopicListResult;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a page of 20 normal topics of a subforum (get_topic from an offset) with the subforum's
 * posting settings; the result comes with action 11, or with none when the forum did not answer.
 */
public final class ThreadsLoader implements EngineResponseListener {

    public interface Callback {
        void onLoaded(TopicListResult result, int action);
    }

    public static final int PAGE = 20;

    private final ForumStatus forumStatus;
    private final Activity activity;
    /**
     * Set on each load. A second load before the first answers replaces it, and both replies then
     * go to the newer callback.
     */
    private Callback callback;

    public ThreadsLoader(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    public void load(String subforumId, Callback callback, int offset) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<>();
        params.add(subforumId);
        params.add(offset);
        // The end index is inclusive: offset 40 asks for topics 40 to 59, which is PAGE topics.
        params.add(offset + PAGE - 1);
        new TapatalkEngine(this, forumStatus, activity).call("get_topic", params);
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        Object reply = engineResponse.getResponse();
        // A failed call, or a reply that is not a map, gives no topic list, all flags false, a
        // total of zero, no prefixes and action 0.
        if (!engineResponse.isSuccess() || !(reply instanceof Map)) {
            callback.onLoaded(new TopicListResult(null, false, false, false, 0, new ArrayList<HashMap<String, Object>>()), 0);
            return;
        }
        EventParams result = new EventParams((Map) reply);
        ArrayList<HashMap<String, Object>> prefixes = new ArrayList<>();
        // Each prefix entry is cast to a map; a reply without prefixes gives an empty list.
        Object[] prefixList = (Object[]) ((Map) reply).get("prefixes");
        if (prefixList != null) {
            for (Object prefix : prefixList) {
                prefixes.add((HashMap<String, Object>) prefix);
            }
        }
        callback.onLoaded(new TopicListResult(parseTopics(reply, forumStatus, activity),
                result.getBoolean("can_post", false), result.getBoolean("require_prefix", false),
                result.getBoolean("can_upload", false), result.getInt("total_topic_num", 0), prefixes), 11);
    }

    /** The topics of a get_topic reply. */
    public static ArrayList<Topic> parseTopics(Object reply, ForumStatus forumStatus, Activity activity) {
        ArrayList<Topic> topics = new ArrayList<>();
        // A reply that is not a map, or that has no topics array, gives an empty list.
        Object[] list = reply instanceof Map ? (Object[]) ((Map) reply).get("topics") : null;
        if (list != null) {
            for (Object topic : list) {
                topics.add(TopicParser.parse((HashMap<String, Object>) topic, null, activity, forumStatus));
            }
        }
        return topics;
    }
}
