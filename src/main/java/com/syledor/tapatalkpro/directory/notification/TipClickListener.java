package com.syledor.tapatalkpro.directory.notification;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.settings.SettingsActivity;

/**
 * A tap on the notification tip opens the app's settings, where notifications are set.
 */
final class TipClickListener implements View.OnClickListener {
    private final NotificationTabFragment fragment;

    TipClickListener(NotificationTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The intent is built on fragment.activity, so that field must be set.
        Intent intent = new Intent(fragment.activity, SettingsActivity.class);
        // The settings screen gets "settings" as its channel extra.
        intent.putExtra("channel", "settings");
        fragment.startActivity(intent);
    }
}
