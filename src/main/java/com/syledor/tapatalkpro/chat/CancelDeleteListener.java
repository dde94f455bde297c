/*
 * Whatever button index arrives, onClick only dismisses the dialog it was given, so the room stays
 * and the fragment is left untouched.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

/**
 * Cancel in the delete-room dialog: closes it.
 */
final class CancelDeleteListener implements DialogInterface.OnClickListener {
    final ChatRoomSettingsFragment fragment;

    CancelDeleteListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
