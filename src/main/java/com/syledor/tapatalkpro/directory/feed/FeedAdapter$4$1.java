package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * "Cancel" of the show-less dialog of a recommended-forums card: closes the dialog.
 */
final class FeedAdapter$4$1 implements DialogInterface.OnClickListener {
    final FeedAdapter$4 parent;

    FeedAdapter$4$1(FeedAdapter$4 parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only closes; the card stays as it is.
        dialog.dismiss();
    }
}
