package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * One topic (or blog post) a grouped notification lists under its title.
 */
public class SubforumDisplayItemBean implements Serializable {

    /**
     * A fixed id keeps serialized copies readable. With no setters, the pair is fixed once built.
     */
    private static final long serialVersionUID = 1L;

    private String topicId;
    private String topicTitle;

    public SubforumDisplayItemBean(String topicId, String topicTitle) {
        this.topicId = topicId;
        this.topicTitle = topicTitle;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }
}
