package com.syledor.tapatalkpro.tapatalklogin;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The account's remote avatar (Google / Facebook): when it cannot be loaded it is dropped, so the
 * sign-up asks the server for the default avatar instead.
 */
final class AvatarLoadListener extends SimpleImageLoadingListener {
    private final OnboardingAvatarFragment fragment;

    AvatarLoadListener(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Only a failed load clears the url; a cancelled one leaves it as it was.
        fragment.avatarUrl = "";
    }
}
