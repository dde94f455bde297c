package com.syledor.tapatalkpro.chat;

import android.view.View;

/**
 * The mute switch of a forum's room while chat notifications are off: opens the room's forum,
 * where they are turned on.
 */
final class NotificationClickListener implements View.OnClickListener {
    final ChatRoomSettingsFragment fragment;

    NotificationClickListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The switch is forced checked, then the room's forum chat opens.
        fragment.notiSwitch.setChecked(true);
        fragment.openForumChat();
    }
}
