/*
 * Looks up a person row's views once and handles its follow button. A click reads the user at the
 * holder's current adapter position, flips that bean's isFollowing flag, then calls the adapter's
 * listener with follow or unfollow to match the state before the tap.
 */
package com.syledor.tapatalkpro.follow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.tapatalk.adkgamerscom.R;

/**
 * Person row of a follow list: avatar, name, forum name, badges and the follow toggle, whose tap
 * goes to the adapter's listener (follow or unfollow, from the row's state).
 */
final class FollowPersonViewHolder extends RecyclerView.ViewHolder {
    final ImageView avatar;
    final TextView usernameView;
    final TextView forumNameView;
    final ImageView vipImage;
    final ImageView tapauserImage;
    final FollowButton followButton;

    /**
     * The adapter is kept so that a click reads its listener and items as they are at click time,
     * not at bind time.
     */
    FollowPersonViewHolder(final FollowListAdapter adapter, View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.person_item_avatar);
        usernameView = (TextView) itemView.findViewById(R.id.person_item_username);
        forumNameView = (TextView) itemView.findViewById(R.id.person_item_forum_name);
        vipImage = (ImageView) itemView.findViewById(R.id.person_item_vip_img);
        tapauserImage = (ImageView) itemView.findViewById(R.id.person_item_tapauser_img);
        followButton = (FollowButton) itemView.findViewById(R.id.person_item_follow);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // getAdapterPosition gives NO_POSITION (-1) when the row is no longer bound, so
                // such taps are ignored, as are taps made before a listener is set.
                if (adapter.listener == null || position < 0) {
                    return;
                }
                // Expects the item at a person row to carry a UserBean; any other data type throws
                // ClassCastException.
                UserBean user = (UserBean) adapter.getItems().get(position).getData();
                // The flag is flipped before the listener runs, so the listener already sees the
                // new state; this code changes only the bean, not the button's look.
                if (user.isFollowing()) {
                    user.setIsFollowing(false);
                    adapter.listener.onUnfollowClicked(user);
                } else {
                    user.setIsFollowing(true);
                    adapter.listener.onFollowClicked(user);
                }
            }
        });
    }
}
