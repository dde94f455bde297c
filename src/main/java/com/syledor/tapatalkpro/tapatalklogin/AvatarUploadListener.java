/*
 * Passes the result of an avatar upload back to the onboarding fragment. It holds the fragment
 * only through a weak reference, so a pending upload does not keep the fragment reachable. A
 * failure shows the upload-failed text followed by the message. A success stores the returned URL
 * and finishes onboarding.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.uploadservice.UploadCallback;
import com.syledor.tools.uploadservice.UploadManager;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

final class AvatarUploadListener extends UploadCallback {
    private WeakReference<OnboardingAvatarFragment> fragmentRef;

    private AvatarUploadListener(OnboardingAvatarFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    AvatarUploadListener(OnboardingAvatarFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void onFailed(UploadManager.FailType failType, String message) {
        if ((this.fragmentRef != null) && (this.fragmentRef.get() != null)) {
            StringUtils.showToast((Context) this.fragmentRef.get().activity, this.fragmentRef.get().activity.getResources().getString(R.string.upload_failed) + " - " + message);
        }
    }

    @Override
    public final void onSuccess(String avatarUrl) {
        if ((this.fragmentRef != null) && (this.fragmentRef.get() != null)) {
            // The URL must be set before completeOnboarding, because that method calls
            // UserStats.sync() and the sync should include the new avatar.
            UserStats.getInstance((Context) this.fragmentRef.get().activity).setAvatarUrl(avatarUrl);
            this.fragmentRef.get().completeOnboarding();
        }
    }
}
