package com.syledor.tapatalkpro.action.social;

/**
 * The outcome of a FollowAction request: success and the server's message.
 */
public interface FollowCallback {

    void onFollowResult(boolean success, String message);
}
