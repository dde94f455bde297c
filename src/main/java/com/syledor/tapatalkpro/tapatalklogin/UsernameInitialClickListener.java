package com.syledor.tapatalkpro.tapatalklogin;

import android.view.View;

/** Until the screen is set up, a tap on the username field only shows its cursor. */
final class UsernameInitialClickListener implements View.OnClickListener {
    private final OnboardingAvatarFragment fragment;

    UsernameInitialClickListener(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Unlike UsernameClickListener, no event is tracked.
        fragment.usernameEdit.setCursorVisible(true);
    }
}
