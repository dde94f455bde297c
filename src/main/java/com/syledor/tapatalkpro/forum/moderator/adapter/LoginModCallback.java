package com.syledor.tapatalkpro.forum.moderator.adapter;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Given the password typed in the moderator login dialog.
 */
public interface LoginModCallback {

    /**
     * The password arrives exactly as typed, together with the forum it is for.
     */
    void loginMod(ForumStatus forumStatus, String password);
}
