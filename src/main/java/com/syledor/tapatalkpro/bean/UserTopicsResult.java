package com.syledor.tapatalkpro.bean;

import java.util.List;

/**
 * A user's topics or replies as the forum gave them, and whether the call succeeded.
 */
public class UserTopicsResult {
    /**
     * False until setSuccess(true) is called, so a default instance reads as a failed call.
     */
    private boolean success;
    private List<Topic> topics;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Topic> getTopics() {
        // Null until setTopics is called.
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }
}
