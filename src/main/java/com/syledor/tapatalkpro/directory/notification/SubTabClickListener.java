package com.syledor.tapatalkpro.directory.notification;

import android.view.View;

/**
 * A tap on the tab bar's label shows its page.
 */
final class SubTabClickListener implements View.OnClickListener {
    private final NotificationTabFragment fragment;

    SubTabClickListener(NotificationTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Shows the sub tab's page; the you tab has its own listener.
        fragment.showSubTab();
    }
}
