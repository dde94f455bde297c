package com.syledor.tapatalkpro.chat.roommanage;

/**
 * Told whether an unlike of a chat photo went through.
 */
public interface ChatUnlikeCallback {
    /**
     * Gets only this flag, never the server's message.
     */
    void onUnliked(boolean success);
}
