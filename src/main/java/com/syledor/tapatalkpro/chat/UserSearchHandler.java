package com.syledor.tapatalkpro.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.List;

/**
 * Shows the known users that match the query on the UI thread, then asks the forum for its first
 * page of matching members.
 */
final class UserSearchHandler extends Handler {
    final ChatSearchUserActivity activity;

    /**
     * Handles on the main looper, so the activity's lists and adapter are only touched on the UI
     * thread.
     */
    UserSearchHandler(ChatSearchUserActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.searchResults.clear();
        // msg.obj must be a List of UserBean; it replaces the previous results entirely.
        activity.searchResults.addAll((List<UserBean>) msg.obj);
        activity.userList.clear();
        activity.refreshAdapter();
        // With an empty query only the known users show; the forum is asked only when there is
        // text.
        if (!StringUtils.isEmpty(activity.searchQuery)) {
            activity.loadUsers(activity.searchQuery, false);
        }
    }
}
