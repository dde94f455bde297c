package com.syledor.tools.net;

/**
 * An HttpRequest callback in two steps: parseResponse on the request's thread, onResult with its
 * value on the main thread.
 */
public abstract class ResultCallback extends ResponseCallback {

    public abstract Object parseResponse(Object result);

    public abstract void onResult(Object result);

    /**
     * Final so subclasses receive the reply only through onResult.
     */
    @Override
    public final void onResponse(Object response) {
        onResult(response);
    }
}
