package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * Positive button of the dismiss dialog of a top-users card: the card goes and stays hidden.
 */
final class FeedAdapter$2$2 implements DialogInterface.OnClickListener {
    final FeedAdapter$2 parent;

    FeedAdapter$2$2(FeedAdapter$2 parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Same dismiss path as the top-users card's show-less dialog.
        FeedAdapter.dismissRecommendUserCard(this.parent.adapter, this.parent.model, this.parent.viewHolder);
    }
}
