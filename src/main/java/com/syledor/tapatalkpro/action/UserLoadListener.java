package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumUser;

import java.util.ArrayList;

/**
 * Receives a loaded forum user with its info rows, or null and the error.
 */
public interface UserLoadListener {

    /**
     * From UserInfoAction, a failure gives null user and data with success false; a success gives
     * errorMessage "".
     */
    void onUserLoaded(ForumUser user, ArrayList data, boolean success, String errorMessage);
}
