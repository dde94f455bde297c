/*
 * Caches the views of one user row so ChatUserListAdapter can bind the avatar, names, badges and
 * selection mark without looking the views up again.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

public final class UserItemHolder extends RecyclerView.ViewHolder {
    final ChatUserListAdapter adapter;
    RoundedImageView avatar;
    View container;
    TextView description;
    View divider;
    ImageView selectIcon;
    ImageView ttIcon;
    TextView username;
    ImageView vipIcon;

    public UserItemHolder(ChatUserListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The container receives the row's click listener on each bind.
        this.container = itemView.findViewById(R.id.participates);
        this.avatar = (RoundedImageView) itemView.findViewById(R.id.avater_bg);
        this.username = (TextView) itemView.findViewById(R.id.participatesUser);
        this.vipIcon = (ImageView) itemView.findViewById(R.id.vip_icon);
        this.ttIcon = (ImageView) itemView.findViewById(R.id.tt_icon);
        this.description = (TextView) itemView.findViewById(R.id.description);
        this.divider = itemView.findViewById(R.id.participates_diver);
        // INVISIBLE hides the divider but keeps its space in the layout, and nothing in the
        // adapter makes it visible again.
        this.divider.setVisibility(View.INVISIBLE);
        this.selectIcon = (ImageView) itemView.findViewById(R.id.select);
    }
}
