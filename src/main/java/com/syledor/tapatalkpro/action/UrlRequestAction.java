package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Sends one web API call whose reply ({status, description, data}) only says whether it worked.
 */
public final class UrlRequestAction {

    /**
     * Not instantiable; only the static helpers are used.
     */
    private UrlRequestAction() {
    }

    /** The callback (may be null) gets the reply as a JSONObject, or null when the call failed. */
    public static void send(Context context, String url, ResponseCallback callback) {
        // A no-op callback takes the place of null, so the request is still sent when nobody needs
        // the reply.
        new HttpRequest(context).get(url, callback != null ? callback : new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
            }
        });
    }

    /** Whether a reply says the call worked. */
    public static boolean isSuccess(Object response) {
        // Anything but a JSONObject, including the null of a failed call, counts as failure, and
        // so does a missing "status".
        return response instanceof JSONObject && ((JSONObject) response).optBoolean("status");
    }
}
