/*
 * Holds the views of one subforum row in ForumListAdapter: its rounded forum logo, subscribed
 * icon, name and description, each found once by id when the holder is created.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

final class SubforumViewHolder extends RecyclerView.ViewHolder {

    RoundedImageView iconView;
    /**
     * Shown only for subscribed subforums, using a light or dark themed icon.
     */
    ImageView subscribedIcon;
    TextView nameView;
    TextView descriptionView;

    public SubforumViewHolder(View itemView) {
        super(itemView);
        iconView = (RoundedImageView) itemView.findViewById(R.id.subforum_item_forumicon);
        subscribedIcon = (ImageView) itemView.findViewById(R.id.subforum_item_subscribedicon);
        nameView = (TextView) itemView.findViewById(R.id.subforum_item_forumname);
        descriptionView = (TextView) itemView.findViewById(R.id.subforum_item_des);
    }
}
