/*
 * Reports avatar upload progress to the profile host: it shows the host's progress dialog when the
 * upload starts; on failure it dismisses the dialog and toasts the reason, and on success it
 * refreshes the host, then dismisses the dialog.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.uploadservice.UploadCallback;
import com.syledor.tools.uploadservice.UploadManager;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

final class ProfileUploadCallback extends UploadCallback {

    /**
     * Weak, so a pending upload does not keep the host alive; each callback does nothing once the
     * host is gone.
     */
    private WeakReference<ProfileHost> hostRef;

    private ProfileUploadCallback(ProfileHost host) {
        this.hostRef = new WeakReference<>(host);
    }

    @Override
    public void showProgress() {
        if (this.hostRef == null || this.hostRef.get() == null)
            return;
        this.hostRef.get().progressDialog.setMessage(this.hostRef.get().activity.getResources().getString(R.string.processing));
        this.hostRef.get().progressDialog.setCanceledOnTouchOutside(false);
        this.hostRef.get().progressDialog.show();
    }

    @Override
    public void onUploadFailed(UploadManager.FailType type, String reason) {
        if (this.hostRef == null || this.hostRef.get() == null)
            return;
        this.hostRef.get().progressDialog.dismiss();
        StringUtils.showToast((Context) this.hostRef.get().activity, reason);
    }

    @Override
    public void onUploadComplete(String account) {
        if (this.hostRef == null || this.hostRef.get() == null)
            return;
        // The refresh is requested before the dialog is dismissed.
        this.hostRef.get().refreshAfterUpload();
        this.hostRef.get().progressDialog.dismiss();
    }
}
