package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.NetworkResponse;

/** The answer to a rename of the account (null when no reply came). */
public interface UpdateUsernameCallback {
    /**
     * Check response for null before reading from it.
     */
    void onResult(NetworkResponse response);
}
