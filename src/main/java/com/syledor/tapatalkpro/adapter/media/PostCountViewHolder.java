package com.syledor.tapatalkpro.adapter.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

/**
 * The post count row of a profile's info list.
 */
final class PostCountViewHolder {
    View container;
    TextView postCount;
    TtfTypeTextView name;
    ImageView divider;
    ImageView arrow;

    /**
     * UserInfoAdapter sets the fields after construction; until then every view is null.
     */
    PostCountViewHolder(UserInfoAdapter adapter) {
    }
}
