/*
 * Holds the views of one member row: avatar, names, follow button and badge images. The fields
 * have package access and the constructor stores nothing, so each field stays null until it is set
 * from outside.
 */
package com.syledor.tapatalkpro.forum.home.whosonline;

import android.widget.ImageView;

import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * The views of a member row of the who's-online list (layout_person_item).
 */
final class PersonViewHolder {
    RoundedImageView avatar;
    TtfTypeTextView forumNameText;
    TtfTypeTextView usernameText;
    FollowButton followButton;
    ImageView vipImage;
    ImageView tapaUserImage;
    ImageView adminLogo;
    ImageView moderatorLogo;

    PersonViewHolder(WhoOnlineAdapter adapter) {
    }
}
