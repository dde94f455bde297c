/*
 * Every field has only a getter in this class except the forum, which can also be set after the
 * bean is filled. Unset numbers read 0 and unset text reads null.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A feed card telling that a user followed a forum or a subforum (feed types
 * follows_forum_feed, follows_subforum_feed).
 */
public class FeedFollowForumBean implements Serializable {

    /**
     * A fixed id keeps serialized cards readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String feedType;
    private String feedId;
    private int auid;
    private String ttUserName;
    private String ttUserAvatar;
    private String subforumId;
    private String subforumName;
    private int feedScore;
    /**
     * Once set, the forum is written along with the bean, so its class must itself be serializable
     * for the card to serialize.
     */
    private TapatalkForum tapatalkForum;

    public String getFeedType() {
        return feedType;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getAuid() {
        return auid;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public String getSubforumId() {
        return subforumId;
    }

    public String getSubforumName() {
        return subforumName;
    }

    public int getFeedScore() {
        return feedScore;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }
}
