package com.syledor.tapatalkpro.action.blog;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;

/**
 * Passes the forum's reply to a PasswordResetHelper request on to the caller's listener.
 */
final class UpdatePasswordCallback implements EngineResponseListener {
    private final EngineResponseListener listener;

    UpdatePasswordCallback(PasswordResetHelper helper, EngineResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        // With no listener, the reply is dropped.
        if (listener != null) {
            listener.onEngineResponse(response);
        }
    }

}
