/*
 * Sends a like or an unlike of a chat photo as a GET of the given url with like=1 or like=0
 * appended. Success goes to an optional callback, and both methods share isSuccess.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.content.Context;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

/**
 * Likes or unlikes a chat photo (UrlBuilder.buildLikeUrl, with like 1 or 0); the callbacks may be null.
 */
public class ChatLikeRequest {
    private final Context context;

    public ChatLikeRequest(Context context) {
        this.context = context;
    }

    public void sendLike(String url, final ChatLikeCallback callback) {
        // The url must already carry a query string, because the flag is appended with "&" and not
        // "?".
        new HttpRequest(context).get(url + "&like=1", new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (callback != null) {
                    callback.onLiked(isSuccess(response));
                }
            }
        });
    }

    public void sendUnlike(String url, final ChatUnlikeCallback callback) {
        new HttpRequest(context).get(url + "&like=0", new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (callback != null) {
                    callback.onUnliked(isSuccess(response));
                }
            }
        });
    }

    /**
     * A null parse result counts as a failure, and so does a reply whose success flag is false.
     */
    static boolean isSuccess(Object response) {
        NetworkResponse reply = NetworkResponse.parse(response);
        return reply != null && reply.isSuccess();
    }
}
