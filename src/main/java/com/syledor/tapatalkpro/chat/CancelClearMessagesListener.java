/*
 * Whatever button index arrives, onClick only dismisses the dialog it was given, so choosing
 * cancel leaves the room's messages and the fragment untouched.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

/**
 * Cancel in the clear-messages dialog: closes it.
 */
final class CancelClearMessagesListener implements DialogInterface.OnClickListener {
    final ChatRoomSettingsFragment fragment;

    CancelClearMessagesListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
