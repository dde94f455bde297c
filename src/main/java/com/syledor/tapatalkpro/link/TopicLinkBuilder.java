package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The web address of a topic on its forum, in the fid/tid form that UrlActionParser reads back.
 */
public class TopicLinkBuilder {

    public static String buildTopicLink(ForumStatus forumStatus, String topicId, String title, String forumId, boolean isAnn) {
        String url = forumStatus.getUrl();
        // Example: url f?x with forum 3 and topic 9 gives f?x&fid=3&tid=9.
        return url + (url.contains("?") ? "&" : "?") + "fid=" + forumId + "&tid=" + topicId;
    }
}
