/*
 * Holds the views of one person row: avatar, username, follow button and two badge images. A tap
 * anywhere on the row goes to a PersonItemClickListener built with this holder.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.FollowButton;
import com.tapatalk.adkgamerscom.R;

public final class PersonViewHolder extends RecyclerView.ViewHolder {

    ImageView avatarView;
    TextView usernameView;
    FollowButton followButton;
    ImageView vipImage;
    ImageView tapaUserImage;
    PersonAdapter listener;

    public PersonViewHolder(View itemView, final PersonAdapter listener) {
        super(itemView);
        
        this.listener = listener;

        avatarView = (ImageView) itemView.findViewById(R.id.person_item_avatar);
        usernameView = (TextView) itemView.findViewById(R.id.person_item_username);
        followButton = (FollowButton) itemView.findViewById(R.id.person_item_follow);
        vipImage = (ImageView)itemView.findViewById(R.id.person_item_vip_img);
        tapaUserImage = (ImageView)itemView.findViewById(R.id.person_item_tapauser_img);
        
        // The click listener gets only the holder; the adapter passed to the constructor stays
        // reachable through the listener field.
        itemView.setOnClickListener(new PersonItemClickListener(this));
    }

}
