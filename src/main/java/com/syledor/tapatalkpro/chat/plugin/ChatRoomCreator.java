/*
 * Builds the room-create address from the users' joined entity ids and issues a GET request. The
 * parsed reply goes to a RoomCreateCallback, made beforehand with the deferred, the current chat
 * user, the users and the context; that callback decides how the deferred is settled.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.content.Context;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.jdeferred.Deferred;

import java.util.List;

/**
 * Asks the chat server for a room with the users (a 1to1 room for one user); RoomCreateCallback
 * stores it and settles the deferred.
 */
final class ChatRoomCreator {
    private final Context context;

    ChatRoomCreator(Context context) {
        this.context = context;
    }

    void create(final List<BUser> users, final Deferred deferred) {
        // The current user is read when create is called, not when the reply arrives.
        final RoomCreateCallback callback = new RoomCreateCallback(this, deferred,
                ChatManager.getInstance().getCurrentUser(), users, context);
        new HttpRequest(context).get(UrlBuilder.getCreateRoomUrl(context, ChatManager.joinEntityIds(users)),
                new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // The raw reply is parsed here, so the callback only ever sees a
                        // NetworkResponse.
                        callback.onResponse(NetworkResponse.parse(response));
                    }
                });
    }
}
