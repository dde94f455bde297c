/*
 * Holds who wrote a feed card's last reply and a short extract of it: the post id, the user's id,
 * auId, name and icon, a display name and icon, and the forum's display name and icon. It declares
 * only getters and travels inside Topic's replyList when a topic is serialized.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * The last reply a feed card shows.
 */
public class TopicReplyInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String postId;
    private String userId;
    private int auId;
    private String userName;
    private String userIconUrl;
    private String displayName;
    private String dispalyIcon;
    private String forumDisplayName;
    private String forumDisplayIcon;
    private String shortContent;

    public String getPostId() {
        return postId;
    }

    public String getUserId() {
        return userId;
    }

    public int getAuId() {
        return auId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDispalyIcon() {
        return dispalyIcon;
    }

    public String getForumDisplayName() {
        return forumDisplayName;
    }

    public String getForumDisplayIcon() {
        return forumDisplayIcon;
    }

    public String getShortContent() {
        return shortContent;
    }


}
