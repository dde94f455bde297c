/*
 * Clears the forum locally first, through the manager's unfollow and then its saved order entry.
 * Only for a logged-in session does it then send requestSync to the directory's unfollow endpoint,
 * with the forum id appended as fid. The callback ignores the response, so the local removal
 * stands whatever the server answers.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chatroom.ChatRoomOrder;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

/**
 * Unfollows a forum off the main thread: out of the local store and the saved order, and, for a
 * signed-in account, on the directory.
 */
final class ForumSyncRunnable implements Runnable {
    private final Activity activity;
    private final TapatalkForum forum;

    ForumSyncRunnable(Activity activity, TapatalkForum forum) {
        this.activity = activity;
        this.forum = forum;
    }

    @Override
    public void run() {
        new ForumManager().unfollow(activity, forum.getId());
        ChatRoomOrder.removeOrder(forum.getOrderKey());
        // A signed-out user skips the directory call, but the local removal above has already
        // happened.
        if (UserSession.getInstance().isLoggedIn()) {
            new HttpRequest(activity).requestSync(UrlBuilder.buildDirectoryUrl(activity, "/api/forum/unfollow")
                    + "&fid=" + forum.getId(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                }
            });
        }
    }
}
