package com.syledor.tapatalkpro.directory.notification;

import android.view.View;

import com.syledor.tapatalkpro.bean.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * The tab bar's mark-all-read button: both lists mark their rows read (they handle the event).
 */
final class MarkAllReadClickListener implements View.OnClickListener {
    private final NotificationTabFragment fragment;

    MarkAllReadClickListener(NotificationTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The lists react to this exact event string, so it has to stay the same on both sides.
        EventBus.getDefault().post(new EventMessage("com.tapatalk.adkgamerscom|mark_notification_allread"));
    }
}
