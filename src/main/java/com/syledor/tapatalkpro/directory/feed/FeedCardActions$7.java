package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.social.SimpleFollowCallback;

/**
 * The reply to unfollowing the user of a liked-photo card: the list is shown again.
 */
final class FeedCardActions$7 implements SimpleFollowCallback {
    final FeedCardActions actions;

    FeedCardActions$7(FeedCardActions actions) {
        this.actions = actions;
    }

    @Override
    public final void onFollowResult(boolean success, String message) {
        // Only a successful unfollow redraws the list, and only with a data source attached; a
        // failure leaves it as it was.
        if (success && this.actions.dataSource != null) {
            this.actions.dataSource.onDataChanged();
        }
    }
}
