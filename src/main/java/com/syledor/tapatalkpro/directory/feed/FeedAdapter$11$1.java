package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * "Cancel" of the show-less dialog of a top-users card: closes the dialog.
 */
final class FeedAdapter$11$1 implements DialogInterface.OnClickListener {
    final FeedAdapter$11 parent;

    FeedAdapter$11$1(FeedAdapter$11 parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only closes; the card stays as it is.
        dialog.dismiss();
    }
}
