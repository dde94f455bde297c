package com.syledor.tapatalkpro.chat.roommanage;

/**
 * Told whether a moderator request (ban, unban, report, promote, demote, remove) went through.
 */
public interface ModeratorResponseListener {
    /**
     * Gets only a flag; the server's message is not passed on.
     */
    void onResponse(boolean isSuccess);
}
