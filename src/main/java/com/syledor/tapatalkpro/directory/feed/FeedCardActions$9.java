package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tools.net.ResponseCallback;

/**
 * The reply to deleting an unfollowed topic's feed entries: the card list was already updated, so nothing is left to do.
 */
final class FeedCardActions$9 extends ResponseCallback {
    final FeedCardActions actions;

    FeedCardActions$9(FeedCardActions actions) {
        this.actions = actions;
    }

    /**
     * The reply is ignored, so a failed delete leaves the already updated card list as it is.
     */
    @Override
    public final void onResponse(Object response) {
    }
}
