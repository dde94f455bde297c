/*
 * Receives the server's answer on whether an email is already registered and continues a Google or
 * Facebook sign-in held by GoogleSignInHelper. A network failure shows a toast and hides the
 * progress. A known email goes on to OAuth sign-in. An unknown email opens the avatar-upload
 * screen to register. It carries the token, email, action type, suggested name and avatar given
 * when checkEmailThenSign built it, and reads the helper's activity reference and isSilent flag.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.action.signup.EmailCheckCallback;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.TIDSignActionType;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.DebugLog;
import com.tapatalk.adkgamerscom.R;

final class EmailCheckListener implements EmailCheckCallback {
    final GoogleSignInHelper host;
    final String token;
    final String email;
    final TIDSignActionType actionType;
    final String username;
    final String avatarUrl;

    EmailCheckListener(GoogleSignInHelper googleSignInHelper, String token, String email,
                       TIDSignActionType actionType, String username, String avatarUrl) {

        host = googleSignInHelper;
        this.token = token;
        this.email = email;
        this.actionType = actionType;
        this.username = username;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public final void onEmailChecked(Boolean flag, boolean recommandName, String message, String name) {
        DebugLog.info("track_account", "SignUtil - CheckEmail - Callback");
        // The answer can arrive after the screen has gone, so a cleared weak reference or a
        // finishing activity drops the result.
        Activity activity = host.activityRef.get();
        if (activity == null || activity.isFinishing()) return;
        // A null flag is treated as a failed check, as distinct from false for an unknown email;
        // the toast names the step CheckEmailExist.
        if (flag == null) {
            StringUtils.showToast(activity, activity.getString(R.string.network_error_param,
                                                               "CheckEmailExist"));
            host.hideProgress();
        } else if (host.isSilent) {
            if (flag && !UserSession.getInstance().hasEmail()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.joinforum_different_email_error);
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
                host.hideProgress();
            } else {
                host.signInWithOAuth(token, email, actionType);
            }
        } else if (flag) {
            //has result
            DebugLog.info("track_account", "SignUtil - CheckEmail - Has result, try login");
            host.signInWithOAuth(token, email, actionType);
        } else {
            //not result
            DebugLog.info("track_account", "SignUtil - CheckEmail - No result, try register");
            // The server's suggested name is used only when recommandName is true and the name is
            // non-empty. For example, recommandName true with an empty name falls back to the
            // username the helper took from the email.
            String realName = recommandName && !StringUtils.isEmpty(name) ? name : username;
            host.startUploadAvatar(token, email, realName, avatarUrl, actionType);
        }
    }
}
