/*
 * Relays one image upload's events to CreateMessageActivity. On start it adds a tile keyed by the
 * upload id, then passes on progress, and it ends with either a failure or the image's BBcode.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tools.uploadservice.DefaultUploadListener;
import com.syledor.tools.uploadservice.UploadManager;

/**
 * Hears an image sent to the image host: a tile per upload, its progress, and on success the
 * image's [IMG] BBcode for the body.
 */
class ImageUploadCallback extends DefaultUploadListener {
    private final CreateMessageActivity activity;
    private final AttachmentInfo info;
    /**
     * Kept from onUploadStarted because onFailed and onSuccess do not receive the id; it stays 0
     * if they come first.
     */
    private int uploadId;

    ImageUploadCallback(CreateMessageActivity activity, AttachmentInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onUploadStarted(int uploadId) {
        this.uploadId = uploadId;
        activity.addUploadingItem(info.getUri(), uploadId);
    }

    @Override
    public void onProgress(int uploadId, float progress) {
        activity.updateUploadProgress(uploadId, progress);
    }

    @Override
    public void onFailed(UploadManager.FailType failType, String message) {
        activity.onImageUploadFailed(info, uploadId);
    }

    @Override
    public void onSuccess(String attachmentId, String groupId, UploadResult result, String avatarUrl) {
        // A result url X gives "[IMG]X[/IMG]", which is passed along with the file uri and the
        // upload id.
        activity.onImageUploaded("[IMG]" + result.getUrl() + "[/IMG]", info.getUri(), uploadId);
    }
}
