package com.syledor.tapatalkpro.directory.notification;

import android.view.View;

/**
 * A tap on the tab bar's label shows its page.
 */
final class YouTabClickListener implements View.OnClickListener {
    private final NotificationTabFragment fragment;

    YouTabClickListener(NotificationTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Shows the you tab's page; the sub tab has its own listener.
        fragment.showYouTab();
    }
}
