package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

/**
 * OK on the no-permission prompt: closes it.
 */
final class ChatInviteDialog$2 implements DialogInterface.OnClickListener {
    final ChatInviteDialog a;

    ChatInviteDialog$2(ChatInviteDialog chatInviteDialog) {
        this.a = chatInviteDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only dismisses. No callback hears about this choice.
        dialogInterface.dismiss();
    }
}
