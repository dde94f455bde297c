package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.NetworkResponse;

/**
 * Receives the account service's reply to a sign request; null when no readable reply came.
 */
public interface SignInCallback {

    /**
     * Check for null before reading; null means no readable reply came.
     */
    void onResult(NetworkResponse response);
}
