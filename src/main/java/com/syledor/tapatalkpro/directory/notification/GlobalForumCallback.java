/*
 * Callback for a forum lookup: attaches the returned forum to one notification, redraws its row
 * and opens it through the list's data helper.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.connect.GlobalForumConnector;

/**
 * Once the app-wide forum is found, the notification gets it as its forum and opens.
 */
final class GlobalForumCallback implements GlobalForumConnector.Callback {
    private final NotificationListFragment fragment;
    private final NotificationData data;
    /**
     * Adapter position of the row, captured when the lookup started.
     */
    private final int position;

    GlobalForumCallback(NotificationListFragment fragment, NotificationData data, int position) {
        this.fragment = fragment;
        this.data = data;
        this.position = position;
    }

    @Override
    public void onConnected(TapatalkForum forum) {
        // A failed lookup opens nothing.
        if (forum == null) {
            return;
        }
        // The forum is set before opening so the handler sees it.
        data.setTapatalkForum(forum);
        fragment.adapter.notifyItemChanged(position);
        fragment.dataHelper.onNotificationSelected(data);
    }
}
