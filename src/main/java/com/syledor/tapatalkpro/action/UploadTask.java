package com.syledor.tapatalkpro.action;

/**
 * Runs one AvatarUploader upload on its worker thread.
 */
final class UploadTask implements Runnable {
    private final AvatarUploader uploader;

    UploadTask(AvatarUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        // The whole upload runs inside this static call, on this worker thread.
        AvatarUploader.upload(uploader);
    }
}
