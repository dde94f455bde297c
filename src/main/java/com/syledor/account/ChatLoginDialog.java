/*
 * Builds a two-button alert on the given activity. Sign in passes the stored from value to the
 * join screen, and cancel has no listener, so it only closes the dialog.
 */
package com.syledor.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.tapatalk.adkgamerscom.R;

/**
 * Asks a signed-out user to sign in before a chat action; sign in opens the join screen.
 */
public class ChatLoginDialog {
    private final Activity activity;
    /**
     * Passed unchanged to ObJoinActivity.start when the user chooses sign in.
     */
    private final String from;

    public ChatLoginDialog(Activity activity, String from) {
        this.activity = activity;
        this.from = from;
    }

    /**
     * Each call builds and shows a new dialog from the same activity and from value.
     */
    public void show() {
        new AlertDialog.Builder(activity).setMessage(R.string.chat_login_required)
                .setPositiveButton(R.string.chat_login_sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ObJoinActivity.start(activity, from);
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }
}
