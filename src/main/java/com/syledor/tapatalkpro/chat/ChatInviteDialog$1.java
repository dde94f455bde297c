package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

/**
 * OK on the login prompt: closes it.
 */
final class ChatInviteDialog$1 implements DialogInterface.OnClickListener {
    final ChatInviteDialog a;

    ChatInviteDialog$1(ChatInviteDialog chatInviteDialog) {
        this.a = chatInviteDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only dismisses. No callback hears about this choice.
        dialogInterface.dismiss();
    }
}
