package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

/**
 * Sends a chat server request whose reply the caller may ignore (a null callback).
 */
public final class ChatRequestAction {

    private ChatRequestAction() {
    }

    /**
     * Always a GET; any parameters must already be in url.
     */
    public static void send(Context context, String url, final ResponseCallback callback) {
        new HttpRequest(context).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // A null callback means fire and forget: the reply is dropped.
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }
}
