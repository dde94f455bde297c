package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

/**
 * Close button of a confirm card: asks whether to show the card less.
 */
final class FeedAdapter$6 implements View.OnClickListener {
    final FeedAdapter adapter;
    final String cardType;
    final ConfirmCardViewHolder holder;

    FeedAdapter$6(FeedAdapter adapter, String cardType, ConfirmCardViewHolder holder) {
        this.adapter = adapter;
        this.cardType = cardType;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at click time, so it follows the card after rows above it move; it
        // is -1 (NO_POSITION) while the holder is being removed.
        FeedAdapter.showShowLessDialog(this.adapter, this.cardType, this.holder.getAdapterPosition(), null);
    }
}
