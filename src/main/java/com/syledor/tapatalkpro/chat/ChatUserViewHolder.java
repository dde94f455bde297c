/*
 * Base view holder for chat rows that show a user; it binds the time, avatar, user name and admin
 * logo views once from the row layout so subclasses can fill them.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

abstract class ChatUserViewHolder extends ChatViewHolder {
    TextView timeView;
    ImageView avatarView;
    TextView userNameView;
    ImageView adminLogoView;

    ChatUserViewHolder(View view) {
        super(view);
        this.timeView = (TextView) view.findViewById(R.id.time);
        this.avatarView = (ImageView) view.findViewById(R.id.avatar);
        this.userNameView = (TextView) view.findViewById(R.id.user_name);
        this.adminLogoView = (ImageView) view.findViewById(R.id.admin_logo);
    }
}
