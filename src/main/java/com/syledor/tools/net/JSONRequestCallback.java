package com.syledor.tools.net;

import org.json.JSONObject;

/**
 * An HttpRequest callback that takes the reply as success, JSON payload and error (null payload: failed).
 */
public abstract class JSONRequestCallback extends ResponseCallback {

    public abstract void onResponse(boolean success, JSONObject payload, Exception e);

    @Override
    public final void onResponse(Object response) {
        // The response here is a JSONObject or null, so the cast holds; e is always null.
        onResponse(response != null, (JSONObject) response, null);
    }
}
