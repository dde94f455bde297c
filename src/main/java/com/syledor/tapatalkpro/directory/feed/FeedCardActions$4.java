package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * "Agree" of the no-subforum notice: closes it.
 */
final class FeedCardActions$4 implements DialogInterface.OnClickListener {
    final FeedCardActions actions;

    FeedCardActions$4(FeedCardActions actions) {
        this.actions = actions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The notice offers no choice, so agreeing only closes it.
        dialog.dismiss();
    }
}
