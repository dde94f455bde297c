/*
 * Passes a tap on the follower count to the action listener's onFollowerClick; the listener
 * decides what opens, and no item or position is passed.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;

/**
 * The follower count: opens the followers.
 */
final class FollowerClickListener implements View.OnClickListener {
    private final FollowHolder holder;
    private final ProfileActionListener listener;

    FollowerClickListener(FollowHolder holder, ProfileActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onFollowerClick();
    }
}
