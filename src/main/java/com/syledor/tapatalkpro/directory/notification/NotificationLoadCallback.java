/*
 * Handles a fetched page: clears the loading state, fills the adapter, records the paging cursor
 * and whether more may follow, then caches the rows.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.action.MarkFeedRead;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;

/**
 * Puts a fetched page in the list: the first page (no feed id) replaces the rows and stores the
 * unread count as the badge; later pages are appended. A full page (20) means more may follow.
 */
final class NotificationLoadCallback implements MarkFeedRead.Callback {
    private final NotificationListFragment fragment;
    private final String feedId;

    NotificationLoadCallback(NotificationListFragment fragment, String feedId) {
        this.fragment = fragment;
        this.feedId = feedId;
    }

    @Override
    public void onNotificationLoaded(Notification notification) {
        NotificationAdapter adapter = fragment.adapter;
        // Loading flags and spinners are reset before any branch, so a failed fetch also ends the
        // loading state.
        fragment.isLoading = false;
        fragment.canRefresh = true;
        if (fragment.swipeRefreshLayout != null) {
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
        adapter.hideFullScreenLoading();
        adapter.hideTapatalkLoading();
        // A null page stops paging but keeps the rows shown.
        if (notification == null) {
            fragment.hasMoreData = false;
            adapter.notifyDataSetChanged();
            fragment.loadDefaultTab();
            return;
        }
        boolean firstPage = feedId == null || "".equals(feedId);
        if (firstPage) {
            adapter.getItems().clear();
            fragment.loadFromStart = false;
            // Only the first page carries the badge count.
            fragment.saveBadgeNumber(notification.getUnreadCount());
        }
        adapter.hideNoData();
        for (NotificationData data : notification.getNotificationDatas()) {
            // Each row gets its forum looked up by forum id before being shown.
            data.setTapatalkForum(fragment.paginationHelper.findForum(fragment.activity, data.getForumId()));
            adapter.getItems().add(data);
        }
        fragment.notification = notification;
        // Cursor passed to fetchNotifications for the next page.
        fragment.lastFeedId = fragment.getLastFeedId(notification);
        // A page of 20 or more rows allows another fetch; 13 rows end paging.
        fragment.hasMoreData = notification.getNotificationDatas().size() >= 20;
        fragment.saveToCache();
        fragment.loadDefaultTab();
    }
}
