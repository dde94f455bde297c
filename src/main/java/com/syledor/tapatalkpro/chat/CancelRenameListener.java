/*
 * Whatever button index arrives, onClick only dismisses the dialog it was given, so the room keeps
 * its name and nothing else changes.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

/**
 * No in the rename dialog: closes it.
 */
final class CancelRenameListener implements DialogInterface.OnClickListener {
    final ChatRoomSettingsFragment fragment;

    CancelRenameListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
