package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * "Yes" of the show-less dialog of a recommended-forums card: the card goes and stays hidden for
 * 30 days (the feed reads show_feed_recommend_forums_card).
 */
final class FeedAdapter$4$2 implements DialogInterface.OnClickListener {
    final FeedAdapter$4 parent;

    FeedAdapter$4$2(FeedAdapter$4 parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The stored time is what the feed compares with now; apply writes in the background, so
        // removal does not wait.
        PrefsUtil.getPrefs(this.parent.adapter.activity).edit()
                .putLong("show_feed_recommend_forums_card", System.currentTimeMillis()).apply();
        // getAdapterPosition is -1 once the row is gone; removeItemAt then only redraws.
        this.parent.adapter.listener.removeItemAt(this.parent.viewHolder.getAdapterPosition());
    }
}
