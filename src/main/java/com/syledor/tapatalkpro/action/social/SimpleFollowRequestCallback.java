package com.syledor.tapatalkpro.action.social;

import com.syledor.tools.net.ResponseCallback;

/**
 * Hands the directory's reply to a follow request back to its SimpleFollowAction.
 */
final class SimpleFollowRequestCallback extends ResponseCallback {
    private final SimpleFollowAction action;

    SimpleFollowRequestCallback(SimpleFollowAction action) {
        this.action = action;
    }

    @Override
    public void onResponse(Object response) {
        // The raw reply goes unchanged to the SimpleFollowAction that made the request.
        action.handleFollowResponse(response);
    }
}
