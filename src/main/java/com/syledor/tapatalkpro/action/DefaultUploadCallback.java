package com.syledor.tapatalkpro.action;

/**
 * The callback of an upload started without one: the reply is dropped.
 */
final class DefaultUploadCallback implements UploadCallback {

    DefaultUploadCallback(AvatarUploader uploader) {
    }

    /**
     * An empty body: whatever the server answered, nothing happens.
     */
    @Override
    public void onResult(String response) {
    }
}
