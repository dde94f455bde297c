package com.syledor.tapatalkpro.tapatalklogin;

import android.view.View;

import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

/** When the username field loses focus the keyboard goes away (the field checks itself then). */
final class UsernameFocusListener implements View.OnFocusChangeListener {
    private final OnboardingAvatarFragment fragment;

    UsernameFocusListener(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Skipped when the fragment has no activity; only losing focus hides the keyboard.
        if (!hasFocus && fragment.activity != null) {
            KeyboardUtil.hideKeyboard(fragment.activity, view);
        }
    }
}
