/*
 * Holds the views of one contact row from the person layout. It forces the forum-name line
 * visible, hides the follow button for view type 3 (already followed) and wires that button to a
 * FollowClickListener built from this holder and the adapter.
 */
package com.syledor.tapatalkpro.email_invate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.FollowButton;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

public final class ContactViewHolder extends RecyclerView.ViewHolder {
    ImageView avatar;
    FollowButton followButton;
    TextView username;
    ImageView vipImage;
    TextView forumName;
    ImageView tapaUserImage;

    View root;
    WeakReference<ContactAdapter> adapterRef;

    public ContactViewHolder(View itemView, final int viewType, final ContactAdapter adapter) {
        super(itemView);
        this.root = itemView;
        this.avatar = (ImageView) itemView.findViewById(R.id.person_item_avatar);
        this.followButton = (FollowButton) itemView.findViewById(R.id.person_item_follow);
        this.username = (TextView) itemView.findViewById(R.id.person_item_username);
        this.vipImage = (ImageView) itemView.findViewById(R.id.person_item_vip_img);
        this.forumName = (TextView) itemView.findViewById(R.id.person_item_forum_name);
        this.tapaUserImage = (ImageView) itemView.findViewById(R.id.person_item_tapauser_img);
        // Forced visible because ContactAdapter writes the contact's email into this view.
        forumName.setVisibility(View.VISIBLE);
        // Rows are created per view type, so a type 3 holder is only rebound to type 3 items and
        // the button stays hidden.
        if (viewType == 3)
            followButton.setVisibility(View.GONE);
        else
            followButton.setVisibility(View.VISIBLE);
        followButton.setOnClickListener(new FollowClickListener(this, adapter));
    }
}
