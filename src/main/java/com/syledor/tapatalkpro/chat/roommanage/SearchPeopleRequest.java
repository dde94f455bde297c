/*
 * Sends a GET through HttpRequest to the given url and passes the parsed reply to a
 * PeopleListCallback.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.content.Context;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

/**
 * Loads a page of a room's members (UrlBuilder.getRoomMembersUrl) from the chat server.
 */
public class SearchPeopleRequest {
    private final Context context;

    public SearchPeopleRequest(Context context) {
        this.context = context;
    }

    public void search(String url, final PeopleListCallback callback) {
        new HttpRequest(context).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                // An unparsable reply (parse gives null) and an unsuccessful one both reach the
                // callback as null, so callers can't tell the two apart.
                callback.onPeopleLoaded(reply != null && reply.isSuccess() ? reply : null);
            }
        });
    }
}
