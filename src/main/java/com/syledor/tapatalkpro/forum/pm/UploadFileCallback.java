package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tools.uploadservice.DefaultUploadListener;
import com.syledor.tools.uploadservice.UploadManager;

/**
 * Hears a file sent to the forum as an attachment: a tile per upload, its progress, and on
 * success the attachment id and group for the send.
 */
class UploadFileCallback extends DefaultUploadListener {
    private final CreateMessageActivity activity;
    private final AttachmentInfo info;
    /**
     * Set by onUploadStarted; onFailed and onSuccess get no id of their own, so before a start
     * they report 0.
     */
    private int uploadId;

    UploadFileCallback(CreateMessageActivity activity, AttachmentInfo info) {
        this.activity = activity;
        this.info = info;
    }

    /**
     * One callback per attachment: its tile is keyed by this upload id and the file's uri.
     */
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
        activity.onAttachmentUploadFailed(uploadId);
    }

    @Override
    public void onSuccess(String attachmentId, String groupId, UploadResult result, String avatarUrl) {
        activity.onAttachmentUploaded(attachmentId, groupId, info.getUri(), uploadId);
    }
}
