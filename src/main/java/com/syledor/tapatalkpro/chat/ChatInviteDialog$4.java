package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

/**
 * "Invite" on the invite prompt: tells the callback and closes the prompt.
 */
final class ChatInviteDialog$4 implements DialogInterface.OnClickListener {
    final ChatInviteDialog a;

    ChatInviteDialog$4(ChatInviteDialog chatInviteDialog) {
        this.a = chatInviteDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The callback hears about the choice before the prompt is dismissed.
        a.listener.onInvite();
        dialogInterface.dismiss();
    }
}
