package com.syledor.tapatalkpro.bean;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one subforum row built by Subforum.getForumView.
 */
final class ForumViewHolder {
    /**
     * Package-private, so only classes of this package fill and read these views.
     */
    RelativeLayout layout;
    ImageView image;
    TextView text;
    ImageView notificationFlag;
    ImageView divider;
}
