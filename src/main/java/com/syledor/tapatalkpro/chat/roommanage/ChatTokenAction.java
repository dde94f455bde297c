/*
 * Requests the signed-in account's chat token with a GET of the token url and reports it through a
 * two-way Callback: onSuccess with the token, or onFailure.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.content.Context;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

/**
 * Asks the chat server for the signed-in account's chat token, which the chat sign-in takes.
 */
public class ChatTokenAction {
    private final Context context;

    public interface Callback {
        void onSuccess(String token);

        void onFailure();
    }

    public ChatTokenAction(Context context) {
        this.context = context;
    }

    public void requestToken(final Callback callback) {
        new HttpRequest(context).get(UrlBuilder.getChatTokenUrl(context), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                // Every failure collapses to "": no reply, an unsuccessful reply, no data object,
                // or a data object without a token, for which optString gives "". So onFailure
                // cannot tell these cases apart.
                String token = reply != null && reply.isSuccess() && reply.getData() != null
                        ? reply.getData().optString("token") : "";
                if (token.length() > 0) {
                    callback.onSuccess(token);
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
