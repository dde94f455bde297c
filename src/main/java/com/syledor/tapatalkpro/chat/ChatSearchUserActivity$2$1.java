package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

/**
 * Closes the not-logged-in notice.
 */
final class ChatSearchUserActivity$2$1 implements DialogInterface.OnClickListener {
    final ChatSearchUserActivity$2 a;

    ChatSearchUserActivity$2$1(ChatSearchUserActivity$2 listener) {
        this.a = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // This only closes the notice; the button does nothing else.
        dialogInterface.dismiss();
    }
}
