/*
 * Finishes one push's notification: the handler supplies the tap intent, the tool and the key, and
 * the notification is posted at once.
 */
package com.syledor.tapatalkpro.push.handler;

import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.push.NotificationTool;

/** Posts the notification of one push; its tap opens the push's content. */
final class ProcessCallback implements NotificationTool.Callback {
    private final PushNotificationHandler handler;

    ProcessCallback(PushNotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onNotificationBuilt(NotificationCompat.Builder builder) {
        builder.setContentIntent(handler.createPushIntent());
        // The id is the key's hash, so a later push with the same key replaces this notification
        // instead of adding another.
        handler.notificationTool.postNotification(handler.notificationKey.hashCode(), builder.build());
    }
}
