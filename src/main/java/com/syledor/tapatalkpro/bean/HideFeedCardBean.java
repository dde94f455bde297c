/*
 * Collects the fields that identify one hidden feed card. The class offers setters only, with no
 * getters, so callers fill it and pass the whole object on as a Serializable.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A card the user hid from the feed: what identifies it for the hide request.
 */
public class HideFeedCardBean implements Serializable {

    /**
     * Fixed so serialized copies stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String feedId;
    private String feedType;
    private String title;
    private String content;
    private String tapatalkForumId;
    private String userId;
    private String blogId;
    /**
     * An int that stays 0 when setHideType is never called.
     */
    private int hideType;

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public void setHideType(int hideType) {
        this.hideType = hideType;
    }
}
