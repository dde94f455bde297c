package com.syledor.tapatalkpro.chat.roommanage;

import android.content.Context;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads chat users from the chat server and stores them as chat users (name, avatar, VIP); their
 * forum account and role in a room come with the room's members. The callback gets each stored user.
 */
public class ChatUserInfoAction {
    private final Context context;

    public interface Callback {
        void onSuccess(BUser user);

        void onFailure(String error);
    }

    public ChatUserInfoAction(Context context) {
        this.context = context;
    }

    public void fetch(String url, final Callback callback) {
        new HttpRequest(context).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                // A failed reply and one without a data array both end in onFailure. The message
                // is empty when nothing parsed.
                JSONArray users = reply != null && reply.isSuccess() ? reply.getDataArray() : null;
                if (users == null) {
                    callback.onFailure(reply != null ? reply.getMessage() : "");
                    return;
                }
                // onSuccess runs once per user, after that user is stored, so an empty array calls
                // neither method.
                for (int i = 0; i < users.length(); i++) {
                    JSONObject json = users.optJSONObject(i);
                    BUser user = DaoCore.a(BUser.class, json.optString("au_id"));
                    // Fields missing from an entry become empty strings or false, as optString and
                    // optBoolean return.
                    user.setName(json.optString("username"));
                    user.setPictureThumbnail(json.optString("avatar"));
                    user.setIsVip(json.optBoolean("vip_status"));
                    DaoCore.c(user);
                    callback.onSuccess(user);
                }
            }
        });
    }
}
