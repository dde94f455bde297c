package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * "Cancel" of the show-less dialog of a confirm card: closes the dialog.
 */
final class FeedAdapter$10 implements DialogInterface.OnClickListener {
    final FeedAdapter parent;

    FeedAdapter$10(FeedAdapter parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only closes; the card stays as it is.
        dialog.dismiss();
    }
}
