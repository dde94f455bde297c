/*
 * Reads one XML-RPC topic struct into a Topic through EventParams, using topic_* keys and falling
 * back to post_* keys, so the same map shape works for topic lists and post lists. Missing text
 * becomes an empty string and missing numbers or flags become 0 or false. Forum status and
 * subforum are attached only when given.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tools.net.EventParams;

import java.util.Date;
import java.util.HashMap;

/**
 * Reads one topic of a forum's reply (get_topic, get_user_topic …) into a Topic.
 */
public final class TopicParser {

    private TopicParser() {
    }

    /** The topic of an XML-RPC topic struct; subforum, when given, is the one the topic lists under. */
    public static Topic parse(HashMap<String, Object> map, Subforum subforum, Context context, ForumStatus forumStatus) {
        EventParams params = new EventParams(map);
        Topic topic = new Topic();
        topic.setId(params.getString("topic_id", ""));
        topic.setPostId(params.getString("post_id", ""));
        topic.setTitle(params.getString("topic_title", ""));
        topic.setShortContent(params.getString("short_content", ""));
        // The author id and name use topic_author_* when present, else post_author_*, else an
        // empty string.
        topic.setAuthor(params.getString("topic_author_id", params.getString("post_author_id", "")),
                params.getString("topic_author_name", params.getString("post_author_name", "")),
                params.getString("icon_url", ""));
        topic.setForum(params.getString("forum_id", ""), params.getString("forum_name", ""));
        // last_reply_time wins over post_time; time is null only when neither key is present.
        Object time = map.get("last_reply_time") != null ? map.get("last_reply_time") : map.get("post_time");
        // An XML-RPC dateTime arrives as a Date and is turned into seconds, e.g. 1700000000123 ms
        // gives 1700000000. Any other value uses the separate timestamp key, or 0.
        long timeStamp = time instanceof Date ? ((Date) time).getTime() / 1000L : params.getInt("timestamp", 0);
        // The display text is the raw time value as a string, or an empty string when there is
        // none.
        topic.setLastReply(timeStamp, time == null ? "" : String.valueOf(time), params.getString("last_reply_author_name", ""));
        topic.setCounts(params.getInt("reply_number", 0), params.getInt("view_number", 0));
        topic.setNewPost(params.getBoolean("new_post", false));
        topic.setSubscribe(params.getBoolean("is_subscribed", false));
        topic.setState(params.getBoolean("is_closed", false), params.getBoolean("is_sticky", false),
                params.getBoolean("is_announcement", false));
        // Without a forum status the topic gets no forum id or forum.
        if (forumStatus != null) {
            topic.setTapatalkForumId(forumStatus.getForumId());
            topic.setTapatalkForum(forumStatus.tapatalkForum);
        }
        if (subforum != null) {
            topic.setSubforum(subforum);
        }
        return topic;
    }
}
