package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tools.net.ResponseCallback;

/**
 * The reply to unfollowing a card's user: the card list was already updated, so nothing is left to do.
 */
final class FeedCardActions$8 extends ResponseCallback {
    final FeedCardActions actions;

    FeedCardActions$8(FeedCardActions actions) {
        this.actions = actions;
    }

    /**
     * The reply is not read; success and failure alike leave the cards as they are.
     */
    @Override
    public final void onResponse(Object response) {
    }
}
