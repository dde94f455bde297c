package com.syledor.tapatalkpro.action.social;

import com.syledor.tools.net.ResponseCallback;

/**
 * Hands the directory's reply to a follow request back to its FollowAction.
 */
final class FollowRequestCallback extends ResponseCallback {
    /**
     * The action that sent the request; it gets the reply.
     */
    private final FollowAction action;

    FollowRequestCallback(FollowAction action) {
        this.action = action;
    }

    @Override
    public void onResponse(Object response) {
        // The raw reply goes to the action unparsed.
        action.handleFollowResponse(response);
    }
}
