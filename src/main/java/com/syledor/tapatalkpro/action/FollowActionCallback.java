package com.syledor.tapatalkpro.action;

/**
 * The outcome of a follow request sent through UserProfileRequest.
 */
public interface FollowActionCallback extends UserProfileCallback {

    /**
     * status tells whether the follow succeeded; description comes with it.
     */
    void onFollowResult(boolean status, String description);
}
