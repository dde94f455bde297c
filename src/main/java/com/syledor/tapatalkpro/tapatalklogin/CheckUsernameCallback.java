package com.syledor.tapatalkpro.tapatalklogin;

import android.content.Context;

import com.syledor.tapatalkpro.action.signup.SignUpAction;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

/**
 * The server's username check before a sign-up or connect: a free name goes on to startSign; a
 * taken one marks the field, any other failure shows the message.
 */
final class CheckUsernameCallback implements SignUpAction.UsernameCheckListener {
    private final OnboardingAvatarFragment fragment;

    CheckUsernameCallback(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUsernameChecked(Boolean failed, boolean usernameExists, String message, String availableUsername) {
        // failed is a Boolean and null counts as failed, so only an explicit false with a free
        // name goes on.
        if (failed != null && !failed && !usernameExists) {
            fragment.startSign();
            return;
        }
        // On success the progress stays up for startSign to carry on; every other path hides it
        // here.
        fragment.loadingDialog.hideProgress();
        // A taken name takes priority over the failure flag, and the message is then not shown.
        if (usernameExists) {
            fragment.usernameEdit.setResult(TextValidator.Result.USERNAME_DUPLICATED);
            fragment.updateValidationState(TextValidator.Result.USERNAME_DUPLICATED);
        } else {
            StringUtils.showToast((Context) fragment.activity, message);
        }
    }
}
