package com.syledor.tapatalkpro.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of a directory notification list ({status, data: {unread_count, list}}) and the
 * account's count of unread notifications.
 */
public class Notification {

    private ArrayList<NotificationData> notificationDatas = new ArrayList<NotificationData>();
    private int unreadCount;

    /** The page in a reply, or null when the reply is missing or says it failed. */
    public static Notification parse(Object response) {
        // Anything that is not a JSONObject gives null, as does a reply whose status is absent or
        // false. A reply without data still gives an empty page with a count of 0.
        if (!(response instanceof JSONObject) || !((JSONObject) response).optBoolean("status")) {
            return null;
        }
        JSONObject data = ((JSONObject) response).optJSONObject("data");
        Notification notification = new Notification();
        if (data != null) {
            notification.unreadCount = data.optInt("unread_count", 0);
            JSONArray list = data.optJSONArray("list");
            // When list is absent, the null check in the loop condition adds no rows. Rows keep
            // their reply order.
            for (int i = 0; list != null && i < list.length(); i++) {
                notification.notificationDatas.add(NotificationData.fromJson(list.optJSONObject(i)));
            }
        }
        return notification;
    }

    public ArrayList<NotificationData> getNotificationDatas() {
        return notificationDatas;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
