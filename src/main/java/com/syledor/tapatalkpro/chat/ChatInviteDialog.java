/*
 * Builds and shows the alert dialogs that come between picking a forum user and messaging them: a
 * login prompt, a no-permission notice and an invite prompt. showInviteDialog checks the forum
 * session in a fixed order, login first and then PM permission, and falls back to the login or
 * no-permission dialog when a check fails. Only a logged-in account that can send PMs sees the
 * invite prompt. The invite prompt's two buttons report back through the InviteCallback stored in
 * the listener field, each through a small static listener that holds the owning dialog. The OK
 * buttons of the other two dialogs only dismiss.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.tapatalk.adkgamerscom.R;

public final class ChatInviteDialog {
    private Context context;
    private LayoutInflater inflater;
    private View dialogView;
    private ForumStatus forumStatus;
    private UserBean user;
    /**
     * Set by showInviteDialog and read by the invite prompt's button listeners at click time, so
     * it holds the callback from the latest showInviteDialog call.
     */
    InviteCallback listener;

    /** What the invite prompt reports: invite chosen, or put off. */
    public interface InviteCallback {
        void onInvite();

        void onNotNow();
    }

    /**
     * Gets the inflater from the context's system service and inflates the custom title layout
     * with no parent; that view is used only as the invite prompt's title.
     */
    public ChatInviteDialog(Context context, ForumStatus forumStatus, UserBean user) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.user = user;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.dialogView = inflater.inflate(R.layout.chat_search_user_invite_dialog, null);
    }

    public final void showLoginDialog() {
        String userName = user.getForumUsername();
        // The login message resource is used as a format string, with the forum username as its
        // single argument.
        String text = String.format(context.getResources().getString(R.string.chat_invite_pls_login), userName);
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(context.getResources().getString(R.string.post_countdown_ok), new LoginPromptOkListener(this)).create().show();
    }

    /**
     * The callback is stored before any check, so it is stored even when the login or
     * no-permission dialog is shown instead; those dialogs' buttons only dismiss and never call
     * it.
     */
    public final void showInviteDialog(InviteCallback listener) {
        this.listener = listener;
        if (forumStatus.isLogin()) {
            if (forumStatus.isCanSendPm()) {
                String forumUsername = user.getForumUsername();
                String string = context.getResources().getString(R.string.not_yet_tappa, forumUsername);
                // The message joins two resources, each filled with the forum username: the
                // not_yet_tappa text followed directly by the invite description, with no
                // separator added between them.
                String text = string + context.getResources().getString(R.string.chat_search_user_invite_dialog_description, forumUsername);
                new AlertDialog.Builder(context)
                        .setCustomTitle(dialogView).setMessage(text).setPositiveButton(R.string.conversation_invite, new InviteClickListener(this))
                        .setNegativeButton(R.string.compose_not_now, new NotNowClickListener(this)).create().show();

            } else {
                ChatInviteDialog.this.showNoPermissionDialog();
            }
        } else {
            showLoginDialog();
        }
    }

    public final void showNoPermissionDialog() {
        new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.chat_search_invite_no_permission_message)).setPositiveButton(context.getResources().getString(R.string.post_countdown_ok), new NoPermissionOkListener(this)).create().show();
    }

    /**
     * OK on the login prompt: closes it.
     */
    static final class LoginPromptOkListener implements DialogInterface.OnClickListener {
        final ChatInviteDialog inviteDialog;

        LoginPromptOkListener(ChatInviteDialog chatInviteDialog) {
            this.inviteDialog = chatInviteDialog;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }
    }

    /**
     * OK on the no-permission prompt: closes it.
     */
    static final class NoPermissionOkListener implements DialogInterface.OnClickListener {
        final ChatInviteDialog inviteDialog;

        NoPermissionOkListener(ChatInviteDialog chatInviteDialog) {
            this.inviteDialog = chatInviteDialog;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }
    }

    /**
     * "Not now" on the invite prompt: tells the callback and closes the prompt.
     */
    static final class NotNowClickListener implements DialogInterface.OnClickListener {
        final ChatInviteDialog inviteDialog;

        NotNowClickListener(ChatInviteDialog chatInviteDialog) {
            this.inviteDialog = chatInviteDialog;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            // The callback stored by showInviteDialog is read at click time and runs before the
            // prompt is closed.
            inviteDialog.listener.onNotNow();
            dialogInterface.dismiss();
        }
    }

    /**
     * "Invite" on the invite prompt: tells the callback and closes the prompt.
     */
    static final class InviteClickListener implements DialogInterface.OnClickListener {
        final ChatInviteDialog inviteDialog;

        InviteClickListener(ChatInviteDialog chatInviteDialog) {
            this.inviteDialog = chatInviteDialog;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            // The callback runs first and the prompt is closed after it returns, the same order as
            // the not-now button.
            inviteDialog.listener.onInvite();
            dialogInterface.dismiss();
        }
    }
}
