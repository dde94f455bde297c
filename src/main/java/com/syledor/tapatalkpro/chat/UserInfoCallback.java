package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BUser;

/**
 * Gets each chat user that ChatManager.loadUserInfo has loaded; null when the load failed.
 */
public interface UserInfoCallback {
    /**
     * user is null when the load failed; check before use.
     */
    void onUserInfo(BUser user);
}
