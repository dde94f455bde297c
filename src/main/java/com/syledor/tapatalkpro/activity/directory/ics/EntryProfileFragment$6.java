package com.syledor.tapatalkpro.activity.directory.ics;

import com.syledor.support.AccountHelper;

/**
 * Signed out: the Me tab shows the rows of a signed-out user.
 */
final class EntryProfileFragment$6 implements AccountHelper.LogOutCallback {
    private final EntryProfileFragment fragment;

    EntryProfileFragment$6(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLogOut() {
        // Rebuilds the rows so the signed-out header shows.
        fragment.refreshItems();
    }
}
