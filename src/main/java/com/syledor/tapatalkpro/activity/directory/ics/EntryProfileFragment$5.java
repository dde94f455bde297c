package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.directory.CreateForumAction;
import com.tapatalk.adkgamerscom.R;

/**
 * The forum-creation reply: the progress dialog closes and the page that sets up the new forum
 * opens, or a toast tells of the failure.
 */
final class EntryProfileFragment$5 implements CreateForumAction.CreateForumCallback {
    private final EntryProfileFragment fragment;

    EntryProfileFragment$5(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateForum(boolean success, String url, String message) {
        // Closed first, on success and on failure alike.
        EntryProfileFragment.cancelProgressDialog(fragment);
        if (success) {
            // The reply's url opens in whichever app handles ACTION_VIEW for it.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            // A null or empty server message falls back to me_create_forum_failed.
            Toast.makeText(fragment.activity, message != null && message.length() > 0 ? message
                    : fragment.activity.getString(R.string.me_create_forum_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
