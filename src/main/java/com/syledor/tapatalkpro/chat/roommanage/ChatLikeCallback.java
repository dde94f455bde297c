package com.syledor.tapatalkpro.chat.roommanage;

/**
 * Told whether a like of a chat photo went through.
 */
public interface ChatLikeCallback {
    /**
     * False for a failed reply and for one that cannot be parsed.
     */
    void onLiked(boolean success);
}
