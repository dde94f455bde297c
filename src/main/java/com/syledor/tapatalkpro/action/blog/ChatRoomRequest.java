/*
 * Fetches a forum's chat room status from the directory and passes the unread count and the room's
 * members to the callback. Each member becomes a UserBean that holds only its forum user id.
 */
package com.syledor.tapatalkpro.action.blog;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Asks the directory about a forum's chat room (/api/forum/chat_room): the messages the account has
 * not read yet and the room's members as forum users.
 */
public final class ChatRoomRequest {

    public interface Callback {
        void onChatRoom(int unread, ArrayList<UserBean> users);
    }

    private final Activity activity;

    public ChatRoomRequest(Activity activity) {
        this.activity = activity;
    }

    public void fetchChatRooms(int forumId, final Callback callback) {
        String url = UrlBuilder.buildDirectoryUrl(activity, "/api/forum/chat_room") + "&fid=" + forumId;
        new HttpRequest(activity).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                // A missing, failed or data-less reply returns without calling the callback, so
                // the caller hears nothing in that case.
                if (reply == null || !reply.isSuccess() || reply.getData() == null) {
                    return;
                }
                ArrayList<UserBean> users = new ArrayList<UserBean>();
                JSONArray list = reply.getData().optJSONArray("users");
                for (int i = 0; list != null && i < list.length(); i++) {
                    UserBean user = new UserBean();
                    // Only the forum user id is filled, from "uid"; a missing uid gives 0.
                    user.setFuid(list.optJSONObject(i).optInt("uid"));
                    users.add(user);
                }
                // A missing unread count gives 0.
                callback.onChatRoom(reply.getData().optInt("unread"), users);
            }
        });
    }
}
