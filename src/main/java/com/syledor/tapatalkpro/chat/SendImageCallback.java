package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

/**
 * Told when an image message has been sent (delivered state 0) or has failed (state 2).
 */
interface SendImageCallback {
    /**
     * The message's delivered state tells sent (0) from failed (2).
     */
    void onResult(BMessage message);
}
