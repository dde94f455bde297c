package com.syledor.tapatalkpro.chat.roommanage;

import android.content.Context;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

/**
 * Sends a change of a chat room (its visibility, name, logo, option) to the chat server.
 */
public class ChatRoomVisibilityRequest {
    private final Context context;

    public ChatRoomVisibilityRequest(Context context) {
        this.context = context;
    }

    /** Sets the account's visibility of the room (the hide status); the callback may be null. */
    public void setVisibility(String roomId, int type, ResultCallback callback) {
        // The room id and type go into the url. The reply is handled in send, so a null callback
        // is allowed here too.
        send(UrlBuilder.getRoomVisibilityUrl(context, roomId, type), callback);
    }

    /** Sends the room change url; the callback (may be null) is told whether the server took it. */
    public void send(String url, final ResultCallback callback) {
        new HttpRequest(context).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                // A reply that does not parse counts as a failure, the same as one the server
                // marks unsuccessful. With no callback the reply is dropped.
                if (callback != null) {
                    callback.onResult(reply != null && reply.isSuccess());
                }
            }
        });
    }
}
