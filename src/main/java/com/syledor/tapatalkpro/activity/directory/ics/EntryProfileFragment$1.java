package com.syledor.tapatalkpro.activity.directory.ics;

import android.view.View;

import com.syledor.dialog.EmailDialogs;
import com.syledor.tapatalkpro.adapter.directory.EntryProfileItem;
import com.syledor.tapatalkpro.adapter.directory.ProfileActionListener;

/**
 * The Me tab's row taps, passed to the fragment.
 */
final class EntryProfileFragment$1 implements ProfileActionListener {
    private final EntryProfileFragment fragment;

    EntryProfileFragment$1(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, EntryProfileItem item) {
        EntryProfileFragment.onItemClick(fragment, view, position, item);
    }

    @Override
    public void onFollowerClick() {
        // FollowListActivity.launchAuidFollowers (issue 14) goes here once it is in the build.
    }

    @Override
    public void onFollowingClick() {
        // FollowListActivity.launchAuidFollowing (issue 14) goes here once it is in the build.
    }

    @Override
    public void onResendClick() {
        EmailDialogs.showResendEmailDialog(fragment.activity, null);
    }
}
