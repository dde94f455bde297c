/*
 * A value holder for one page of topics: the constructor takes each value once and the getters
 * return the same references, with no copying or checks, so a null passed in comes back as null.
 */
package com.syledor.tapatalkpro.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of a subforum's topics (get_topic) with the subforum's posting settings.
 */
public class TopicListResult {

    /**
     * The element type is left open here, so callers must know what the list holds.
     */
    private final List<?> topics;
    private final boolean showNewTopic;
    private final boolean requirePrefix;
    private final boolean canUpload;
    /**
     * Taken as its own argument and not derived from topics.size(), so it can differ from the
     * number of topics on this page.
     */
    private final int topicCount;
    /**
     * Each prefix is a raw key-value map, kept as it was passed in.
     */
    private final ArrayList<HashMap<String, Object>> prefixes;

    public TopicListResult(List<?> topics, boolean showNewTopic, boolean requirePrefix, boolean canUpload, int topicCount,
                           ArrayList<HashMap<String, Object>> prefixes) {
        this.topics = topics;
        this.showNewTopic = showNewTopic;
        this.requirePrefix = requirePrefix;
        this.canUpload = canUpload;
        this.topicCount = topicCount;
        this.prefixes = prefixes;
    }

    public List<?> getTopics() {
        return topics;
    }

    public boolean isShowNewTopic() {
        return showNewTopic;
    }

    public boolean isRequirePrefix() {
        return requirePrefix;
    }

    public boolean canUpload() {
        return canUpload;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public ArrayList<HashMap<String, Object>> getPrefixes() {
        return prefixes;
    }
}
