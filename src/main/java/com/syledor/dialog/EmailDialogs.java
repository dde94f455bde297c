/*
 * Builds two alert dialogs about confirming the signed-in user's email. The resend dialog reads
 * the current email from the shared UserSession and ends in one of three ways: change email, okay
 * or cancel. Each way reports one of the static result codes to an optional callback. The
 * activated-email dialog is only built and returned, so the caller must show it.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.directory.ConfirmEmailAction;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.tapatalk.adkgamerscom.R;

public final class EmailDialogs {
    
    /**
     * Result codes sent to the callback: 1 after the change-email button, 2 after the okay button,
     * 0 when the dialog is cancelled.
     */
    public static int RESULT_DIRECTORY = 1;
    public static int RESULT_RESENT = 2;
    public static int RESULT_NONE = 0;
    
    public static void showResendEmailDialog (final Activity activity, final ResultCallback callBack) {
        AlertDialog.Builder adb =  new AlertDialog.Builder(activity);
        adb.setTitle(activity.getString(R.string.tapatalk_resend_title));
        UserSession userSession = UserSession.getInstance();
        // The message is the first part, a space, the email, then the second part with no
        // separator added, so any spacing before the second part must come from that string
        // itself.
        adb.setMessage(activity.getString( R.string.tapatalk_resend_first_part) + " " + userSession.getEmail() + activity.getString( R.string.tapatalk_resend_second_part));
        adb.setNegativeButton(activity.getString(R.string.change_email), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The change-email flow is started first, so the callback runs only after that
                // call returns.
                ConfirmEmailAction.changeEmail(activity);
                if (null != callBack)
                    callBack.resultCallBack(RESULT_DIRECTORY);
            }

        })
        .setNeutralButton(activity.getString(R.string.Okay), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The okay button is the one that sends the confirmation email again.
                    ConfirmEmailAction.sendConfirmEmail(activity);
                } catch (Exception e) {
                    // a failed resend still counts as resent
                }
                // Writes "1" under email_resend_status whether or not the send threw; apply()
                // updates the in-memory prefs at once and writes to disk in the background.
                PrefsUtil.getPrefs(activity).edit().putString("email_resend_status", "1").apply();
                if (null != callBack) {
                    callBack.resultCallBack(RESULT_RESENT);
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only a cancel (back key or touch outside) reaches here; a button click dismisses
                // the dialog rather than cancelling it, so it never also reports RESULT_NONE.
                if (null != callBack)
                    callBack.resultCallBack(RESULT_NONE);
            }
        }).create().show();
    }

    /**
     * Returns an unshown dialog whose single button does nothing beyond the default dismiss; the
     * caller decides when to show it.
     */
    public static Dialog createActivatedEmailDialog(final Activity activity) {
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setMessage(activity.getString(R.string.activatedemaildialog_message));
        adb.setPositiveButton(activity.getString(R.string.loginerrordialog_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        return adb.create();
    }
}
