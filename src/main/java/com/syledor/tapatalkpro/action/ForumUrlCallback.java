package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Result of a ForumUrlLoader: the forum's address, forum and config, or the directory's message.
 */
public interface ForumUrlCallback {

    void onSuccess(String url, TapatalkForum forum, ForumConfig config);

    /**
     * Called instead of onSuccess, with the message to show.
     */
    void onFail(String message);
}
