package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.DialogInterface;

/**
 * A silent user chose to sign out without saving the profile.
 */
final class EntryProfileFragment$2 implements DialogInterface.OnClickListener {
    private final EntryProfileFragment fragment;

    EntryProfileFragment$2(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Signs out without saving, the same call the sign-out confirmation makes.
        EntryProfileFragment.signOut(fragment);
    }
}
