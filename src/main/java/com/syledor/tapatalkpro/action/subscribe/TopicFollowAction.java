package com.syledor.tapatalkpro.action.subscribe;

import android.content.Context;

import com.syledor.tapatalkpro.action.UrlRequestAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.url.UrlBuilder;

/**
 * Drops the account's follow of a topic on the directory, so it no longer notifies from there.
 */
public final class TopicFollowAction {
    private final Context context;

    public TopicFollowAction(Context context, ForumStatus forumStatus) {
        this.context = context;
    }

    public void unfollow(String forumId, String topicId) {
        String url = UrlBuilder.buildDirectoryUrl(context, "/api/topic/unfollow") + "&fid=" + forumId
                + "&tid=" + StringUtils.encode(topicId);
        // No callback: the result is not read and nothing changes locally.
        UrlRequestAction.send(context, url, null);
    }
}
