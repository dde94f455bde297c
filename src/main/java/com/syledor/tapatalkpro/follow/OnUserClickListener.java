package com.syledor.tapatalkpro.follow;

import com.syledor.tapatalkpro.bean.UserBean;

/**
 * Follow / unfollow taps on a person row of a follow list.
 */
public interface OnUserClickListener {

    /**
     * Called with the user's following flag already set to the new state.
     */
    void onFollowClicked(UserBean user);

    void onUnfollowClicked(UserBean user);
}
