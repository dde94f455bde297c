package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A modal spinner with a message, shown while a screen waits for work.
 */
public class LoadingDialog {

    private final ProgressDialog dialog;

    public LoadingDialog(Activity activity, int messageId) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(messageId));
        // Back cannot close it, only dismiss() can, so every show needs a matching dismiss.
        dialog.setCancelable(false);
    }

    /** With the plain loading message. */
    public LoadingDialog(Activity activity) {
        this(activity, com.tapatalk.adkgamerscom.R.string.loading);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Calling this when the dialog is not showing does nothing, so a second call is harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
