/*
 * Fetches a single chat room by requesting the room list url narrowed to its id. The first entry
 * is parsed through ChatManager.parseRoom into a ChatRoomResult, and any failure goes to
 * errorCallBack.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chatroom.ChatRoomResult;
import com.syledor.tapatalkpro.chatroom.RequestListener;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;

/**
 * Fetches one chat room from the chat server (the room list narrowed to it).
 */
public class ChatRoomUpdateRequest {
    private final Context context;

    public ChatRoomUpdateRequest(Context context) {
        this.context = context;
    }

    /** The listener gets a ChatRoomResult, or the error; with an activity, a progress dialog shows meanwhile. */
    public void fetchRoom(Activity activity, String roomId, final RequestListener listener) {
        // Without an activity, the app context is used and no progress dialog shows, because a
        // dialog needs an activity.
        HttpRequest request = new HttpRequest(activity != null ? activity : context);
        request.setShowProgress(activity != null);
        request.get(UrlBuilder.getRoomListUrl(context, roomId), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                JSONArray rooms = reply != null && reply.isSuccess() ? reply.getDataArray() : null;
                // No reply, a failed reply, a missing data array and an empty one all end here.
                // Only a parsed reply supplies a message; otherwise the message is "".
                if (rooms == null || rooms.length() == 0) {
                    listener.errorCallBack(reply != null ? reply.getMessage() : "");
                } else {
                    // Only the first room is used, and any further entries are ignored.
                    listener.requestCallBack(new ChatRoomResult(ChatManager.parseRoom(rooms.optJSONObject(0))));
                }
            }
        });
    }
}
