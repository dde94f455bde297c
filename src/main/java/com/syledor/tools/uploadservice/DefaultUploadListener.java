package com.syledor.tools.uploadservice;

import com.syledor.tapatalkpro.bean.UploadResult;

/**
 * A listener that ignores every event; subclasses take the ones they need.
 */
public class DefaultUploadListener implements UploadListener {

    /**
     * Every callback is empty, so a subclass overrides only the events it needs and the others are
     * dropped.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onUploadStarted(int uploadId) {
    }

    @Override
    public void onProgress(int uploadId, float progress) {
    }

    @Override
    public void onFailed(UploadManager.FailType failType, String message) {
    }

    /**
     * Which of the four values are null depends on the feature. A forum attachment passes neither
     * a result nor an avatar.
     */
    @Override
    public void onSuccess(String attachmentId, String groupId, UploadResult result, String avatarUrl) {
    }
}
