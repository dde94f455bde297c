package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one row of the plain followed forums list, kept in the row's tag. */
final class FavForumViewHolder {
    ImageView forumLogo;
    ImageView proBoard;
    TextView forumTitle;
    TextView statusDescription;
    ImageView moreIcon;
    ImageView slideIcon;
    View divider;
}
