package com.syledor.tapatalkpro.action;

/**
 * Result of a link's forum look-up.
 */
public interface LinkCallback {

    void onSuccess(LinkInfo info);

    /**
     * Called instead of onSuccess, with the message to show.
     */
    void onFailure(String message);
}
