/*
 * Whatever button index arrives, onClick only dismisses the dialog it was given, so no
 * disassociate step runs and the fragment is left untouched.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

/**
 * Cancel in the disassociate dialog: closes it.
 */
final class CancelDisassociateListener implements DialogInterface.OnClickListener {
    final ChatRoomSettingsFragment fragment;

    CancelDisassociateListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
