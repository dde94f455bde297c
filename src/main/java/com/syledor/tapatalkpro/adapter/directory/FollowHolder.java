/*
 * Holds the follower and following counts and labels for the follow row, and attaches one click
 * listener to each of its two areas at creation time. Both listeners share the same
 * ProfileActionListener. ProfileAdapter sets the counts and colours on every bind, and it enables
 * an area only when that area's count is above zero.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class FollowHolder extends RecyclerView.ViewHolder {

    public FollowHolder(View itemView, ProfileActionListener listener) {
        super(itemView);
        followerArea = itemView.findViewById(R.id.profile_item_follower_area);
        followingArea = itemView.findViewById(R.id.profile_item_following_area);
        followerCount = (TextView) itemView.findViewById(R.id.profile_item_follower_number);
        followingCount = (TextView) itemView.findViewById(R.id.profile_item_following_number);
        followerLabel = (TextView) itemView.findViewById(R.id.profile_item_follower_text);
        followingLabel = (TextView) itemView.findViewById(R.id.profile_item_following_text);
        // Listeners are attached once, when the holder is created. Rebinding a recycled holder
        // therefore never stacks extra listeners on these areas.
        followingArea.setOnClickListener(new FollowingClickListener(this, listener));
        followerArea.setOnClickListener(new FollowerClickListener(this, listener));
    }

    View followerArea;
    View followingArea;
    TextView followerCount;
    TextView followingCount;
    TextView followerLabel;
    TextView followingLabel;

}
