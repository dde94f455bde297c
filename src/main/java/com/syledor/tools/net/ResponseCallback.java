package com.syledor.tools.net;

/**
 * Receives the reply of an HttpRequest on the main thread: a JSONObject, or null when the request failed.
 */
public abstract class ResponseCallback {

    /**
     * For a ResultCallback, response is whatever its parseResponse returned.
     */
    public abstract void onResponse(Object response);
}
