package com.syledor.tapatalkpro.action;

/**
 * Receives the server's reply text to an AvatarUploader upload, or null when it failed.
 */
public interface UploadCallback {

    /**
     * Check for null before reading the reply text.
     */
    void onResult(String response);
}
