package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

/**
 * Taps on a profile header (UserInfoViewHolder): follow, avatar, message, counts and VIP badge.
 */
interface UserInfoListener {
    /**
     * Each method receives the tapped view. An implementation may ignore a tap, as
     * ProfileFragment2 does for posts and VIP.
     */
    void onFollowClicked(View view);

    void onAvatarClicked(View view);

    void onMessageClicked(View view);

    void onFollowersClicked(View view);

    void onFollowingClicked(View view);

    void onPostClicked(View view);

    void onVipClicked(View view);
}
