package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BUser;

/**
 * Gets each chat user that ChatManager.loadUser(s) has loaded; null when the load failed.
 */
public interface UserLoadCallback {
    /**
     * Called for each user; null means that load failed.
     */
    void onLoaded(BUser user);
}
