package com.syledor.tapatalkpro.action.directory;

/** Gets a forum's dynamic token: success, the token, whether it came from the cache, the error text. */
public interface TokenCallback {
    void onTokenLoaded(boolean success, String token, boolean cached, String errorMsg);
}
