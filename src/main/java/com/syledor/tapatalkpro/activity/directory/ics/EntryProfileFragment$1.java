package com.syledor.tapatalkpro.activity.directory.ics;

import android.view.View;

import com.syledor.dialog.EmailDialogs;
import com.syledor.tapatalkpro.adapter.directory.EntryProfileItem;
import com.syledor.tapatalkpro.adapter.directory.ProfileActionListener;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.follow.FollowListActivity;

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
        // Row taps go to a static method of the fragment.
        EntryProfileFragment.onItemClick(fragment, view, position, item);
    }

    @Override
    public void onFollowerClick() {
        // Opens with the signed-in account's id and its stored follower count.
        FollowListActivity.launchAuidFollowers(fragment.activity, UserSession.getInstance().getAuid(),
                UserStats.getInstance(fragment.activity).getFollowerCount());
    }

    @Override
    public void onFollowingClick() {
        // The stored following count, which FollowHelper raises and lowers as follows are made in
        // lists.
        FollowListActivity.launchAuidFollowing(fragment.activity, UserSession.getInstance().getAuid(),
                UserStats.getInstance(fragment.activity).getFollowingCount());
    }

    @Override
    public void onResendClick() {
        EmailDialogs.showResendEmailDialog(fragment.activity, null);
    }
}
