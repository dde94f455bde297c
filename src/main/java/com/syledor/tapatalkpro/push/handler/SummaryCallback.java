package com.syledor.tapatalkpro.push.handler;

import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.push.NotificationTool;

/** Posts the message summary; its tap opens the inbox (or the chat room). */
final class SummaryCallback implements NotificationTool.Callback {
    private final PushNotificationHandler handler;

    SummaryCallback(PushNotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onNotificationBuilt(NotificationCompat.Builder builder) {
        builder.setContentIntent(handler.createInboxIntent());
        // This uses the same id as ProcessCallback does for the same key, so the summary and a
        // single push share one id.
        handler.notificationTool.postNotification(handler.notificationKey.hashCode(), builder.build());
    }
}
