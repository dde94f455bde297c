package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;

import com.syledor.tapatalkpro.action.social.TapatalkUserLoader;
import com.syledor.tapatalkpro.bean.UserBean;

/**
 * The selected user's Tapatalk account: its name goes with the chat, which then opens; with no
 * account found nothing opens.
 */
final class ChatSearchUserActivity$11 implements TapatalkUserLoader.Callback {
    final ChatSearchUserActivity a;
    final ProgressDialog b;

    ChatSearchUserActivity$11(ChatSearchUserActivity chatSearchUserActivity, ProgressDialog progressDlg) {
        this.a = chatSearchUserActivity;
        this.b = progressDlg;
    }

    @Override
    public final void onUserLoaded(UserBean user) {
        // The dialog closes whatever the answer. A null user leaves the selection unchanged, and
        // no chat starts.
        b.dismiss();
        if (user != null) {
            a.selectedUser.setTapaUsername(user.getTapaUsername());
            a.startChat(false);
        }
    }
}
