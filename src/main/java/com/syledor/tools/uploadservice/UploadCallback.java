package com.syledor.tools.uploadservice;

import com.syledor.tapatalkpro.bean.UploadResult;

/**
 * A listener in plainer terms: the start shows progress, a failure goes to onUploadFailed and a
 * success to onSuccess(url), then onUploadComplete(url), with the avatar address.
 */
public abstract class UploadCallback extends DefaultUploadListener {

    @Override
    public void onStart() {
        showProgress();
    }

    @Override
    public void onFailed(UploadManager.FailType failType, String message) {
        onUploadFailed(failType, message);
    }

    @Override
    public void onSuccess(String attachmentId, String groupId, UploadResult result, String avatarUrl) {
        // Only the avatar address is passed on; the attachment id, group and result are dropped.
        onSuccess(avatarUrl);
    }

    public void showProgress() {
    }

    public void onUploadFailed(UploadManager.FailType type, String reason) {
    }

    public void onSuccess(String avatarUrl) {
        // A subclass that overrides this without calling super never gets onUploadComplete.
        onUploadComplete(avatarUrl);
    }

    public void onUploadComplete(String avatarUrl) {
    }
}
