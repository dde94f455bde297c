package com.syledor.tapatalkpro.cache;

/**
 * A topic's follow state as set on this device.
 */
public class LocalSubscribeTopic {

    private final String topicId;
    /**
     * True when the topic was unfollowed on this device.
     */
    private final boolean unsubscribed;

    public LocalSubscribeTopic(String topicId, boolean unsubscribed) {
        this.topicId = topicId;
        this.unsubscribed = unsubscribed;
    }

    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
