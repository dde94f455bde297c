/*
 * Whatever button index arrives, onClick only dismisses the dialog it was given, so the member
 * stays in the room and nothing else changes.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

/**
 * Cancel in the remove-member dialog: closes it.
 */
final class CancelRemoveUserListener implements DialogInterface.OnClickListener {
    final MemberOptionClickListener owner;

    CancelRemoveUserListener(MemberOptionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
