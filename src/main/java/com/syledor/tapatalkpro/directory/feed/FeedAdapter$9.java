package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * "Yes" of the show-less dialog of a confirm card: the card is closed and remembered as closed.
 */
final class FeedAdapter$9 implements DialogInterface.OnClickListener {
    final FeedAdapter adapter;
    final String cardType;
    final int position;
    final String label;

    FeedAdapter$9(FeedAdapter adapter, String cardType, int position, String label) {
        this.adapter = adapter;
        this.cardType = cardType;
        this.position = position;
        this.label = label;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closing is keyed by the card type alone; which button was pressed is not read.
        FeedAdapter.closeConfirmCard(this.adapter, this.cardType);
    }
}
