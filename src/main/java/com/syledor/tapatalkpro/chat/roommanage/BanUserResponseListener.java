package com.syledor.tapatalkpro.chat.roommanage;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.ResponseCallback;

/**
 * Turns the chat server's reply to a moderator request into success or failure for the listener.
 */
class BanUserResponseListener extends ResponseCallback {
    final ChatUserActions owner;
    final ModeratorResponseListener listener;

    BanUserResponseListener(ChatUserActions owner, ModeratorResponseListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object response) {
        NetworkResponse reply = NetworkResponse.parse(response);
        // A failed reply and an unparseable one both give false; no error detail reaches the
        // listener.
        listener.onResponse(reply != null && reply.isSuccess());
    }
}
