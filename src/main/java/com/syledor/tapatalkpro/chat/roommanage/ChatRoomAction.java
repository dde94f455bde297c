package com.syledor.tapatalkpro.chat.roommanage;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

/**
 * Enters (joins) a chat room on the chat server.
 */
public class ChatRoomAction {
    private final Context context;
    /** The chat server's error code when the last enter failed (0 when none came). */
    public int errorCode;

    public interface Callback {
        void onResult(boolean success);
    }

    public ChatRoomAction(Context context) {
        this.context = context;
    }

    /** Enters the room; with an activity, a progress dialog shows meanwhile. */
    public void enterRoom(Activity activity, String roomId, final Callback callback) {
        // A progress dialog needs an activity; without one, the stored context is used and no
        // dialog shows.
        HttpRequest request = new HttpRequest(activity != null ? activity : context);
        request.setShowProgress(activity != null);
        request.get(UrlBuilder.getEnterRoomUrl(context, roomId), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                // Set before the callback, so the callback can read it; an unparseable reply
                // resets it to 0.
                errorCode = reply != null ? reply.getErrorCode() : 0;
                callback.onResult(reply != null && reply.isSuccess());
            }
        });
    }
}
