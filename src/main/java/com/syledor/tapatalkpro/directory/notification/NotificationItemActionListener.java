package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.NotificationData;

/**
 * A home notification list's row actions: a tap opens the notification, a long press shows its
 * options, and the next page is asked for by the last feed id.
 */
final class NotificationItemActionListener implements NotificationListener {
    private final NotificationListFragment fragment;

    NotificationItemActionListener(NotificationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPickContent(Object result, String type) {
        // Rows that are not a NotificationData are ignored.
        if (!(result instanceof NotificationData)) {
            return;
        }
        // Any other type, "click" included, opens the notification.
        if ("long_click".equals(type)) {
            fragment.dataHelper.createOptionsDialog((NotificationData) result, false).show();
        } else {
            fragment.dataHelper.onNotificationSelected((NotificationData) result);
        }
    }

    @Override
    public void loadNext(String type) {
        // isLoading is set before the fetch, so repeated scroll calls ask only once. The next page
        // starts after lastFeedId.
        if (!fragment.isLoading && fragment.hasMoreData) {
            fragment.isLoading = true;
            fragment.adapter.showTapatalkLoading();
            fragment.fetchNotifications(fragment.lastFeedId);
        }
    }
}
