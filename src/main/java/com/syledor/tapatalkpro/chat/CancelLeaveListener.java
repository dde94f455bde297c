/*
 * Whatever button index arrives, onClick only dismisses the dialog it was given, so the user stays
 * in the room and nothing else changes.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

/**
 * Cancel in the leave-room dialog: closes it.
 */
final class CancelLeaveListener implements DialogInterface.OnClickListener {
    final ChatRoomSettingsFragment fragment;

    CancelLeaveListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
