package com.syledor.tapatalkpro.chat.roommanage;

import com.syledor.tapatalkpro.net.NetworkResponse;

/**
 * Gets a chat server reply; null when the request failed.
 */
public interface ChatResponseListener {
    /**
     * Check for null before reading the reply.
     */
    void onResponse(NetworkResponse networkResponse);
}
