/*
 * Reports whether the notification list can still scroll up, which blocks the pull gesture.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;

/**
 * Pull-to-refresh starts only when the list is at its top.
 */
final class ChildScrollUpCallback implements MultiSwipeRefreshLayout.CanChildScrollUpCallback {
    private final NotificationListFragment fragment;

    ChildScrollUpCallback(NotificationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // No list yet answers false, letting a pull start; -1 asks about scrolling toward the top.
        return fragment.recyclerView != null && fragment.recyclerView.canScrollVertically(-1);
    }
}
