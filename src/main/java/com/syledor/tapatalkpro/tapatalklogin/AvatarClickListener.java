package com.syledor.tapatalkpro.tapatalklogin;

import android.view.View;

/** A tap on the avatar picks a new one (OnboardingAvatarFragment.onAvatarClick). */
final class AvatarClickListener implements View.OnClickListener {
    private final OnboardingAvatarFragment fragment;

    AvatarClickListener(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The picking happens in the fragment; this only forwards the tap.
        fragment.onAvatarClick();
    }
}
