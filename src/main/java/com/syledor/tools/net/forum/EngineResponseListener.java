package com.syledor.tools.net.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Receives the replies of a TapatalkEngine. The engine clears the loading flag when a reply comes
 * and drops the reply of a cancelled listener.
 */
public interface EngineResponseListener {

    void onEngineResponse(EngineResponse engineResponse);

    /**
     * The defaults make loading and cancelling optional: a listener that overrides nothing always
     * gets its reply.
     */
    default void setLoading(boolean isLoading) {
    }

    default boolean isLoading() {
        return false;
    }

    default boolean isCancelled() {
        return false;
    }
}
