package com.syledor.tapatalkpro.chat;

/**
 * Told whether ChatManager.resendMessage went through.
 */
public interface MessageResendCallback {
    /**
     * Called when the resend went through; onFailure when it did not.
     */
    void onSuccess();

    void onFailure();
}
