package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tools.base.BaseActivity;

/**
 * Opens a notification the way a tap on its row does.
 */
final class NotificationActionHelper {
    private final BaseActivity context;

    NotificationActionHelper(BaseActivity context) {
        this.context = context;
    }

    void openNotification(NotificationData data) {
        // A new handler is built for each open, so nothing carries over between taps.
        new NotificationHandler(context).onNotificationSelected(data);
    }
}
