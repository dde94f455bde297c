package com.syledor.tools.uploadservice;

import com.syledor.tapatalkpro.bean.UploadResult;

/**
 * Hears one upload: its start, the id the manager gave it, the share of bytes sent, and its
 * result (a forum attachment id and group, a hosted image, or an avatar address) or failure.
 */
public interface UploadListener {

    void onStart();

    void onUploadStarted(int uploadId);

    /**
     * uploadId is the one onUploadStarted gave, so the progress of several uploads can be told
     * apart.
     */
    void onProgress(int uploadId, float progress);

    void onFailed(UploadManager.FailType failType, String message);

    void onSuccess(String attachmentId, String groupId, UploadResult result, String avatarUrl);
}
