package com.syledor.tools.net.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Base of a forum API request whose subclass handles the reply in onResponse.
 */
public abstract class ForumRequest implements EngineResponseListener {

    /**
     * The engine sets this to false before the reply is handed to onResponse.
     */
    private boolean loading;

    public abstract void onResponse(EngineResponse engineResponse);

    /**
     * Final so every reply reaches the subclass through onResponse.
     */
    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        onResponse(engineResponse);
    }

    @Override
    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
}
