/*
 * Plain holder for one member row's views, tied to the ChatInfoAdapter passed to its constructor;
 * that constructor sets only the adapter, so every view field stays null until it is assigned.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * The views of one member row of ChatInfoAdapter.
 */
final class ChatUserViewHolder2 {
    final ChatInfoAdapter adapter;
    RoundedImageView avatarBg;
    TextView participatesUser;
    ImageView adminLogo;
    ImageView vipLogo;
    TextView msgCount;

    ChatUserViewHolder2(ChatInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
