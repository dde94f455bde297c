/*
 * Handles the "Delete" choice of the first ban dialog by opening a confirmation dialog. This click
 * sends no request yet.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.content.DialogInterface;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;

/**
 * "Delete" in the first ban dialog: asks once more before the ban with message deletion.
 */
final class DeleteMessagesAgreeListener implements DialogInterface.OnClickListener {
    final ChatUserActions owner;
    final BThread thread;
    final BUser user;
    final ModeratorResponseListener callback;

    DeleteMessagesAgreeListener(ChatUserActions owner, BThread thread, BUser user, ModeratorResponseListener callback) {
        this.owner = owner;
        this.thread = thread;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The thread, user and callback are carried on unchanged to the confirmation dialog.
        owner.showDeleteMessagesConfirmDialog(thread, user, callback);
    }
}
