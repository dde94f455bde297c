package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * A choice in a card's more dialog: the chosen action is carried out.
 */
final class FeedCardActions$1 implements DialogInterface.OnClickListener {
    final FeedCardActions actions;
    final FeedMoreActionAdapter adapter;

    FeedCardActions$1(FeedCardActions actions, FeedMoreActionAdapter adapter) {
        this.actions = actions;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index, so the action adapter must list its actions in the
        // order the dialog shows them.
        this.actions.dispatchAction(this.adapter.getAction(which));
    }
}
