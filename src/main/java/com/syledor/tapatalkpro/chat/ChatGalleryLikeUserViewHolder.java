/*
 * Keeps the avatar and name views of one liker row, each found once by id, so binding a liker
 * needs no repeated lookups.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

/**
 * A user who liked the photo: avatar and name.
 */
final class ChatGalleryLikeUserViewHolder extends RecyclerView.ViewHolder {
    final ImageView avatarView;
    final TextView nameView;

    ChatGalleryLikeUserViewHolder(ChatGalleryItemActivity activity, View view) {
        super(view);
        avatarView = (ImageView) view.findViewById(R.id.gallery_liker_avatar);
        nameView = (TextView) view.findViewById(R.id.gallery_liker_name);
    }
}
