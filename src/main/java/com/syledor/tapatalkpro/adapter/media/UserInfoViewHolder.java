package com.syledor.tapatalkpro.adapter.media;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

/**
 * A name / value row of a profile's info list.
 */
final class UserInfoViewHolder {
    TtfTypeTextView name;
    TtfTypeTextView value;
    ImageView divider;

    /**
     * UserInfoAdapter assigns the views after construction; none is set here.
     */
    UserInfoViewHolder(UserInfoAdapter adapter) {
    }
}
