package com.syledor.tapatalkpro.tapatalklogin;

import android.content.Context;

import com.syledor.tapatalkpro.ics.tapatalkid.SignCallback;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.StringUtils;

/**
 * The end of the sign-up or connect started by the avatar screen: tracked, the progress hidden,
 * a failure's message shown; success finishes the onboarding (onSignResult).
 */
final class SignResultCallback implements SignCallback {
    private final OnboardingAvatarFragment fragment;

    SignResultCallback(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSignResult(boolean success, NetworkResponse response) {
        // Tracked first, for success and failure alike.
        fragment.trackUpdateResult(success, response);
        fragment.loadingDialog.hideProgress();
        // A failure without a response shows no message but still reaches onSignResult.
        if (!success && response != null) {
            StringUtils.showToast((Context) fragment.activity, response.getMessage());
        }
        fragment.onSignResult(success, response);
    }
}
