package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.action.social.SimpleFollowAction;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.UserBean;

/**
 * A click in a top-users card's row: the avatar opens the user's public profile, the follow
 * button follows the user.
 */
final class FeedAdapter$3 implements TopUsersCardHolder.OnRecyclerViewChildClickListener {
    final FeedAdapter adapter;

    FeedAdapter$3(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChildClick(View view, TopUsersCardHolder card, int buttonId, int position) {
        // position indexes the card's users list, so it must be in range.
        UserBean user = card.users.get(position);
        if (buttonId == TopUsersCardHolder.BUTTON_ID_AVATAR) {
            // The profile opens by auid, tagged as coming from a feed card.
            PublicProfilesActivity.start(this.adapter.activity, String.valueOf(user.getAuid()), "data_from_feed_card");
        } else if (buttonId == TopUsersCardHolder.BUTTON_ID_FOLLOW && !user.isFollowing()) {
            new SimpleFollowAction(this.adapter.activity).followUser("", "", String.valueOf(user.getAuid()), null);
        }
    }
}
