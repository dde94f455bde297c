/*
 * Two separate GET requests on the directory's notification service. fetch loads whatever URL the
 * caller passes and hands the parsed Notification to the callback. markRead builds its own read
 * URL from the feed id and ignores the reply.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.ApiUrlHelper;

/**
 * Reads a page of the directory's notification lists, and tells the directory that a
 * notification (by its feed id) was read.
 */
public class MarkFeedRead {

    /** Gets the page, or null when the request failed. */
    public interface Callback {
        void onNotificationLoaded(Notification notification);
    }

    private final Context context;

    public MarkFeedRead(Context context) {
        this.context = context;
    }

    public void fetch(String url, final Callback callback) {
        new HttpRequest(context).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // Notification.parse runs on every reply, and whatever it returns is passed on
                // unchanged, null included.
                callback.onNotificationLoaded(Notification.parse(response));
            }
        });
    }

    public void markRead(String feedId) {
        // An empty feed id sends no request at all.
        if (StringUtils.isEmpty(feedId)) {
            return;
        }
        String url = ApiUrlHelper.buildUrl(context, "https://apis.notify-service.example/api/notification/read")
                + "&feed_id=" + StringUtils.encode(feedId);
        new HttpRequest(context).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
            }
        });
    }
}
