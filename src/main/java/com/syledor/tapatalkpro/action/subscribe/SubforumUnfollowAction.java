package com.syledor.tapatalkpro.action.subscribe;

import android.content.Context;

import com.syledor.tapatalkpro.action.UrlRequestAction;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;

/**
 * Unfollows a followed subforum on the directory; when it answers yes the forum's stored list of
 * followed subforums loses it.
 */
public final class SubforumUnfollowAction {

    public interface Callback {
        void onUnfollowed();
    }

    private final Context context;

    public SubforumUnfollowAction(Context context) {
        this.context = context;
    }

    /** The subforum's place among the forum's followed subforums (as the forums tab lists them), -1 if absent. */
    public int getChildPosition(TapatalkForum forum, Subforum subforum) {
        // The index follows the map's key iteration order.
        return new ArrayList<String>(forum.getSubscribedSubforums().keySet()).indexOf(subforum.getSubforumId());
    }

    public void unfollow(final TapatalkForum forum, final Subforum subforum, final Callback callback) {
        String url = UrlBuilder.buildDirectoryUrl(context, "/api/subforum/unfollow") + "&fid=" + forum.getId()
                + "&sfid=" + StringUtils.encode(subforum.getSubforumId());
        UrlRequestAction.send(context, url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // On a failed reply nothing changes locally and the callback is not called.
                if (UrlRequestAction.isSuccess(response)) {
                    forum.getSubscribedSubforums().remove(subforum.getSubforumId());
                    // Saved after the removal, so the stored forum keeps the shorter list.
                    ForumManager.updateForum(forum);
                    callback.onUnfollowed();
                }
            }
        });
    }
}
