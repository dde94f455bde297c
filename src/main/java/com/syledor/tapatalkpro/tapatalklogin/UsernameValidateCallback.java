package com.syledor.tapatalkpro.tapatalklogin;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

/** Each check of the username field updates the error text and the submit button. */
final class UsernameValidateCallback implements AutoValidateEditText.Callback {
    private final OnboardingAvatarFragment fragment;

    UsernameValidateCallback(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(AutoValidateEditText editText, TextValidator.Result result, boolean finished) {
        // Called on every check, finished or not, so partial results also update the button.
        fragment.updateValidationState(result);
    }
}
