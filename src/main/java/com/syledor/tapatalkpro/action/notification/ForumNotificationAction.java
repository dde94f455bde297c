/*
 * Two GET calls on the same forum notification path, each with the forum id appended as fid.
 * fetchNotifications parses the reply, tags every entry with the locally known forum for that id,
 * and passes the list to the callback. markAllRead sends its request and does not read the reply.
 */
package com.syledor.tapatalkpro.action.notification;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.ApiUrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum's notifications for the signed-in account (the forum container's notification tab),
 * and marking them all read, on the directory's notification service.
 */
public final class ForumNotificationAction {

    /** Gets the forum's notifications, each with its forum; an empty list when the call failed. */
    public interface Callback {
        void onNotificationsLoaded(List<Object> list);
    }

    private static final String BASE = "https://apis.notify-service.example/api/notification/forum/";

    private final Activity activity;
    private final Callback callback;

    /**
     * Leaves the callback null, which suits markAllRead. fetchNotifications calls the callback on
     * every reply, so it needs the other constructor.
     */
    public ForumNotificationAction(Activity activity) {
        this(activity, null);
    }

    public ForumNotificationAction(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** A page of the forum's notifications: the first, or with a feed id the one after that notification. */
    public void fetchNotifications(final String forumId, String feedId) {
        // The feed id is added only when one is given, so an empty one asks for the first page.
        String url = ApiUrlHelper.buildUrl(activity, BASE + "list") + "&fid=" + StringUtils.encode(forumId)
                + (StringUtils.isEmpty(feedId) ? "" : "&feed_id=" + StringUtils.encode(feedId));
        new HttpRequest(activity).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                List<Object> list = new ArrayList<Object>();
                Notification notification = Notification.parse(response);
                // A reply that does not parse still ends in a callback, with an empty list.
                if (notification != null) {
                    // Every entry gets the same forum, looked up again by forumId for each entry.
                    ForumManager forumManager = new ForumManager();
                    for (NotificationData data : notification.getNotificationDatas()) {
                        data.setTapatalkForum(forumManager.findForum(activity, forumId));
                        list.add(data);
                    }
                }
                callback.onNotificationsLoaded(list);
            }
        });
    }

    public void markAllRead(String forumId) {
        // Only the forum id is sent. The reply is not read, so the caller never learns whether the
        // call succeeded.
        String url = ApiUrlHelper.buildUrl(activity, BASE + "mark_read") + "&fid=" + StringUtils.encode(forumId);
        new HttpRequest(activity).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
            }
        });
    }
}
