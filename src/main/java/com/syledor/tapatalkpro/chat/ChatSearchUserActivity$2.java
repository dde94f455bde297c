package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tapatalk.adkgamerscom.R;

/**
 * Handles the chat-or-message choice list. Index 0 opens the Tapatalk profile chat; any other
 * index goes to a forum conversation or PM.
 */
final class ChatSearchUserActivity$2 implements DialogInterface.OnClickListener {
    final boolean a;
    final ChatSearchUserActivity b;

    ChatSearchUserActivity$2(ChatSearchUserActivity chatSearchUserActivity, boolean z) {
        this.b = chatSearchUserActivity;
        this.a = z;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            b.loadSelectedUser();
        } else {
            // When flag a is set, a logged-out user gets a notice instead of startConversation's
            // own login dialog.
            if (a) {
                if (b.forumStatus.isLogin()) {
                    b.startConversation();
                } else {
                    String message = b.getResources().getString(R.string.chat_pm_not_login);
                    new AlertDialog.Builder(b).setMessage(message).setPositiveButton(b.getResources().getString(R.string.post_countdown_ok), new ChatSearchUserActivity$2$1(this)).create().show();
                }
            } else {
                b.startConversation();
            }
        }
    }
}
