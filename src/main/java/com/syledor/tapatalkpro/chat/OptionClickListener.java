package com.syledor.tapatalkpro.chat;

import android.view.View;

/**
 * The visibility row of a forum's room: asks who can view the room.
 */
final class OptionClickListener implements View.OnClickListener {
    final ChatRoomSettingsFragment fragment;

    OptionClickListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The row only opens the dialog; nothing changes here until a choice is made.
        fragment.showWhoCanViewDialog();
    }
}
