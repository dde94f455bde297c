/*
 * Sends an invite url as a GET and passes the parsed reply, unchecked, to the listener.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.content.Context;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

/**
 * Sends an invite of users to a room (UrlBuilder.getInviteGroupUrl) to the chat server.
 */
public class InviteGroupRequest {
    private final Context context;

    public InviteGroupRequest(Context context) {
        this.context = context;
    }

    public void sendRequest(String url, final InviteResponseListener listener) {
        new HttpRequest(context).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // Success is not checked here, so the listener must handle a null or unsuccessful
                // reply itself.
                listener.onInviteResponse(NetworkResponse.parse(response));
            }
        });
    }
}
