package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;

/**
 * Opens the public profile of a blog card's author (avatar).
 */
final class FeedAdapter$7 implements View.OnClickListener {
    final FeedAdapter adapter;
    final int auid;

    FeedAdapter$7(FeedAdapter adapter, int auid) {
        this.adapter = adapter;
        this.auid = auid;
    }

    @Override
    public final void onClick(View view) {
        // The profile screen takes the id as a string; the feed card is named as the source.
        PublicProfilesActivity.start(this.adapter.activity, String.valueOf(this.auid), "data_from_feed_card");
    }
}
