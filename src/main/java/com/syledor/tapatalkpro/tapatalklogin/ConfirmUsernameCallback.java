/*
 * Handles the server reply to a username change made in the fragment's confirm mode. A successful
 * reply saves the new name in UserSession and moves on to the avatar upload. Any other reply shows
 * a message, marks the username field and hides the progress dialog, so the user can edit the name
 * and submit again.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.content.Context;

import com.syledor.tapatalkpro.action.UpdateUsernameCallback;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

final class ConfirmUsernameCallback implements UpdateUsernameCallback {
    final OnboardingAvatarFragment fragment;

    ConfirmUsernameCallback(OnboardingAvatarFragment onboardingAvatarFragment) {
        this.fragment = onboardingAvatarFragment;
    }

    @Override
    public final void onResult(NetworkResponse networkResponse) {
        // A null response counts as a failure, but it shows no toast.
        if (networkResponse != null && networkResponse.isSuccess()) {
            BaseActivity activity = this.fragment.activity;
            UserSession.getInstance().saveValue("username", this.fragment.username);
            this.fragment.uploadAvatar();
        } else {
            if (networkResponse != null) {
                String string;
                // Error code 112 replaces the server's message with a local string resource; every
                // other code shows the server text unchanged.
                if (networkResponse.getErrorCode() == 112) {
                    string = this.fragment.activity.getString(R.string.uploading_censorship_image_tip);
                } else {
                    string = networkResponse.getMessage();
                }
                StringUtils.showToast((Context) this.fragment.activity, string);
            }
            // Only code 1124 is shown as a duplicate name. Every other failure, including a null
            // response, sets the field to NAN.
            if (networkResponse != null && networkResponse.getErrorCode() == 1124) {
                this.fragment.usernameEdit.setResult(TextValidator.Result.USERNAME_DUPLICATED);
                this.fragment.updateValidationState(TextValidator.Result.USERNAME_DUPLICATED);
            } else {
                this.fragment.usernameEdit.setResult(TextValidator.Result.NAN);
                this.fragment.updateValidationState(TextValidator.Result.NAN);
            }
            // The dialog is hidden only on failure; on success it stays open while uploadAvatar
            // runs.
            this.fragment.loadingDialog.hideProgress();
        }
    }
}
