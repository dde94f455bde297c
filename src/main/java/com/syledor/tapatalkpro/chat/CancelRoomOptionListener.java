/*
 * Whatever button index arrives, onClick only dismisses the dialog it was given, so the room's
 * viewing option stays as it was and nothing else changes.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

/**
 * Cancel in the who-can-view dialog: closes it.
 */
final class CancelRoomOptionListener implements DialogInterface.OnClickListener {
    final ChatRoomSettingsFragment fragment;

    CancelRoomOptionListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
