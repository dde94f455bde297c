package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;

/**
 * A silent user chose to save the profile: the join screen opens to sign up with it.
 */
final class EntryProfileFragment$3 implements DialogInterface.OnClickListener {
    private final EntryProfileFragment fragment;

    EntryProfileFragment$3(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.activity, ObJoinActivity.class);
        // Tells the join screen that this sign-up saves the silent user's profile.
        intent.putExtra("tag_bool_is_save_profile", true);
        fragment.startActivity(intent);
    }
}
