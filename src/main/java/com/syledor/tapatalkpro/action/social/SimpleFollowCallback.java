package com.syledor.tapatalkpro.action.social;

/**
 * The outcome of a SimpleFollowAction request: success and the server's message.
 */
public interface SimpleFollowCallback {

    /**
     * Called with the follow request's outcome and the server's message text.
     */
    void onFollowResult(boolean success, String message);
}
