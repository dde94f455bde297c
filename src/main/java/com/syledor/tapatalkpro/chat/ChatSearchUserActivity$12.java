package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

/**
 * Closes the talk-to-yourself notice.
 */
final class ChatSearchUserActivity$12 implements DialogInterface.OnClickListener {
    final ChatSearchUserActivity a;

    ChatSearchUserActivity$12(ChatSearchUserActivity chatSearchUserActivity) {
        this.a = chatSearchUserActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // This only closes the notice. The search stays as it was, and no chat starts.
        dialogInterface.dismiss();
    }
}
