/*
 * Writes the mute switch's state to the app preferences as soon as it changes, under a key built
 * from the room's entity id, so each room keeps its own setting; apply saves it without waiting
 * for the write.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.CompoundButton;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * The mute switch: kept per room as "mute_room_" + the room id.
 */
final class NotificationCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ChatRoomSettingsFragment fragment;

    NotificationCheckedListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        PrefsUtil.getPrefs(fragment.activity).edit().putBoolean("mute_room_" + fragment.thread.getEntityID(), isChecked).apply();
    }
}
