package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * Positive button of the show-less dialog of a top-users card: the card goes and stays hidden.
 */
final class FeedAdapter$11$2 implements DialogInterface.OnClickListener {
    final FeedAdapter$11 parent;

    FeedAdapter$11$2(FeedAdapter$11 parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Same dismiss path as the top-users card's other dialog.
        FeedAdapter.dismissRecommendUserCard(this.parent.adapter, this.parent.model, this.parent.viewHolder);
    }
}
