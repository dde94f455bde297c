package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Result of a ForumConfigLoader: the configured ForumStatus, or an error text.
 */
public interface ConfigCallback {

    /**
     * forumStatus is the status the loader configured.
     */
    void onConfigLoaded(ForumStatus forumStatus);

    /** fromServer: the message is the forum's own text. */
    void onError(boolean fromServer, String message, boolean fatal);
}
