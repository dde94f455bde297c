package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * "Cancel" of the dismiss dialog of a top-users card: closes the dialog.
 */
final class FeedAdapter$2$1 implements DialogInterface.OnClickListener {
    final FeedAdapter$2 parent;

    FeedAdapter$2$1(FeedAdapter$2 parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only closes; the card stays as it is.
        dialog.dismiss();
    }
}
