package com.syledor.tapatalkpro.chat.roommanage;

import com.syledor.tapatalkpro.net.NetworkResponse;

/**
 * Receives the chat server's reply to an invite to a room (null when nothing came back).
 */
public interface InviteResponseListener {
    /**
     * Success is not checked before this call, so test the result's isSuccess yourself.
     */
    void onInviteResponse(NetworkResponse result);
}
