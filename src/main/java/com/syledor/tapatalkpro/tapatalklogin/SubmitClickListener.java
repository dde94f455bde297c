package com.syledor.tapatalkpro.tapatalklogin;

import android.view.View;

/** The submit button: checks the username and goes on (OnboardingAvatarFragment.submit). */
final class SubmitClickListener implements View.OnClickListener {
    private final OnboardingAvatarFragment fragment;

    SubmitClickListener(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // All checks live in submit; this only forwards the tap.
        fragment.submit();
    }
}
