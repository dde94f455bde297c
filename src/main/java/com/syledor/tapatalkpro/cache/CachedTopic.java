package com.syledor.tapatalkpro.cache;

/**
 * A topic this device keeps a follow state of.
 */
public class CachedTopic {

    private final String topicId;
    private final boolean unsubscribed;

    /**
     * Both fields are fixed at construction; the class has no setters.
     */
    public CachedTopic(String topicId, boolean unsubscribed) {
        this.topicId = topicId;
        this.unsubscribed = unsubscribed;
    }

    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
