/*
 * Holds the views of the gallery's header row, each looked up once when the holder is made, so
 * binding the photo, the sender and the follow, like and share controls needs no repeated
 * searches.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

/**
 * The photo with its sender, time, follow, like and share controls.
 */
final class ChatGalleryHeaderViewHolder extends RecyclerView.ViewHolder {
    final View itemContainer;
    final ImageView followIcon;
    final ImageView avatarView;
    final TextView nameView;
    final TextView timeView;
    final ImageView imageView;
    final ImageView shareIcon;
    final ImageView likeIcon;
    final TextView likeCountView;
    final View likeButton;
    final View shareButton;

    ChatGalleryHeaderViewHolder(ChatGalleryItemActivity activity, View view) {
        super(view);
        // Each view is found by id in the row view. An id missing from the inflated layout leaves
        // its field null, and the casts require those ids to belong to ImageViews or TextViews.
        itemContainer = view.findViewById(R.id.gallery_item_container);
        followIcon = (ImageView) view.findViewById(R.id.gallery_follow_icon);
        avatarView = (ImageView) view.findViewById(R.id.gallery_avatar);
        nameView = (TextView) view.findViewById(R.id.gallery_name);
        timeView = (TextView) view.findViewById(R.id.gallery_time);
        imageView = (ImageView) view.findViewById(R.id.gallery_image);
        shareIcon = (ImageView) view.findViewById(R.id.gallery_share_icon);
        likeIcon = (ImageView) view.findViewById(R.id.gallery_like_icon);
        likeCountView = (TextView) view.findViewById(R.id.gallery_like_count);
        likeButton = view.findViewById(R.id.gallery_like_button);
        shareButton = view.findViewById(R.id.gallery_share_button);
    }
}
