package com.syledor.tapatalkpro.chat;

/**
 * Told when ChatManager.init has signed in to the chat, or could not.
 */
public interface ChatInitCallback {
    /**
     * Chat sign-in succeeded.
     */
    void onSuccess();

    /**
     * Chat sign-in did not succeed.
     */
    void onFailure();
}
