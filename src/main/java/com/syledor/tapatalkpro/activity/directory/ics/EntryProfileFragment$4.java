package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.DialogInterface;

/**
 * The user confirmed signing out.
 */
final class EntryProfileFragment$4 implements DialogInterface.OnClickListener {
    private final EntryProfileFragment fragment;

    EntryProfileFragment$4(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same sign-out as a silent user's choice not to save.
        EntryProfileFragment.signOut(fragment);
    }
}
