/*
 * Passes a tap on the following count to the action listener's onFollowingClick; the listener
 * decides what is shown, and no item or position is passed.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;

/**
 * The following count: opens the people followed.
 */
final class FollowingClickListener implements View.OnClickListener {
    private final FollowHolder holder;
    private final ProfileActionListener listener;

    FollowingClickListener(FollowHolder holder, ProfileActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onFollowingClick();
    }
}
