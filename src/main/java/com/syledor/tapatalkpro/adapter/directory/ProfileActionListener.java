package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;

/**
 * What the Me tab does when one of its rows is tapped.
 */
public interface ProfileActionListener {

    /**
     * position is the tapped row's adapter position, or -1 for the sign-in card's button.
     */
    void onItemClick(View view, int position, EntryProfileItem item);

    void onFollowerClick();

    void onFollowingClick();

    /** The resend button of an unconfirmed-email header. */
    void onResendClick();
}
