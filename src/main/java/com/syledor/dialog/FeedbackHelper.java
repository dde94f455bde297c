/*
 * Composes a support email that holds the user's message followed by a diagnostic report, then
 * hands it to an email app the user picks. Both entry points end in sendFeedbackEmail:
 * sendFeedback calls it directly, and showConnectUsDialog calls it only when its positive button
 * is pressed. The report is assembled from build constants, StringUtils helpers, the process-wide
 * UserSession and the forum list that ForumManager returns.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class FeedbackHelper {

    public static void sendFeedback(final Activity activity,
            final String attachments, final String message) {
        // Passes a null operator name, so the body has no Mobile Operator line.
        sendFeedbackEmail(activity, attachments, message, null);
    }

    public static void showConnectUsDialog(final Activity activity,
            final String attachments, final String message, String dialogMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.connect_us_title));
        // The caller's dialogMessage is shown as given, while the title and button labels come
        // from resources.
        builder.setMessage(dialogMessage);
        builder.setNegativeButton(activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setPositiveButton(activity.getString(R.string.connect_us),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Makes the same call as sendFeedback, using the message captured when the
                        // dialog was built.
                        sendFeedbackEmail(activity, attachments, message,
                                null);
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds an ACTION_SEND intent with a fixed recipient and subject. The body is the message,
     * three blank lines, then one "label : value" line per diagnostic. The operator line appears
     * only when operatorName is not empty.
     */
    public static void sendFeedbackEmail(final Activity activity,
            String attachments, String message, String operatorName) {
        StringBuilder bodys = new StringBuilder();
        UserSession userSession = UserSession.getInstance();
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        String[] tos = new String[] { "support@feedback-desk.example" };
        i.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
        StringUtils.logAction();
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "BYO Feedback");
        // The device ID goes through StringUtils.encode instead of being written as read.
        String device = ("------Device------") + "\n" + "Device ID" + " : "
                + StringUtils.encode(StringUtils.getDeviceId(activity));
        bodys.append(message).append("\n\n\n").append(device).append(
                "\n" + "Build.MODEL" + " : " + Build.MODEL);
        bodys.append("\n").append(
                "Android Version" + " : " + Build.VERSION.RELEASE);

        bodys.append("\n").append(
                "App Version" + " : "
                        + StringUtils.getAppVersion(activity));
        bodys.append("\n").append(
                "Build version" + " : " + StringUtils.getBuildVersion());
        StringUtils.logActionDone();
        bodys.append(
                "\n").append("Code base" + " : " + StringUtils.getCodeBase());
        // User fields come from the UserSession singleton, so they describe whoever is signed in
        // when the email is built.
        bodys.append("\n").append("TT ID" + " : " + userSession.getUserId());
        bodys
                .append("\n").append(
                        "TT Username" + " : " + userSession.getUsername());

        bodys.append("\n").append(
                "TT LoginType" + " : "
                        + (userSession.isSilentLogin() ? "silent" : "normal"));
        bodys.append("\n").append(
                "TT Status" + " : "
                        + (userSession.isConfirmed() ? "confirmed"
                                : "unconfirmed"));
        if (!StringUtils.isEmpty(operatorName)) {
            bodys.append("\n").append("Mobile Operator" + " : " + operatorName);
        }
        // ChatManager.getPlayServicesVersion(activity), read here until ChatManager is in the build.
        String resultPlayServices = "0";
        try {
            resultPlayServices = String.valueOf(activity.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode);
        } catch (Exception e) {
        }
        bodys.append("\n").append(
                "Google Play services Version" + " : "
                        + resultPlayServices);
        bodys.append("\n \n \n ");
        bodys.append(("\n ------Forum URLs------"));
        // A new ForumManager is created on each call. Each forum URL goes on its own indented
        // line, and an empty list leaves only the heading.
        ForumManager fn = new ForumManager();
        ArrayList<TapatalkForum> list = fn.getForums(activity);
        for (int j = 0; j < list.size(); j++) {
            bodys.append("\n").append("  ").append(list.get(j).getUrl());
        }
        i.putExtra(android.content.Intent.EXTRA_TEXT, bodys.toString());
        // Wrapping the intent in a chooser makes the system show the app picker every time instead
        // of using a remembered default.
        activity.startActivity(Intent.createChooser(i,
                activity.getString(R.string.choose_email_client)));
    }
}
