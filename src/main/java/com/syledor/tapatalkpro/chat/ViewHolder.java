package com.syledor.tapatalkpro.chat;

import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * The views of one blocked-user row of ChatBlockListAdapter.
 */
final class ViewHolder {
    final ChatBlockListAdapter adapter;
    RoundedImageView avatar;
    TextView username;

    /**
     * Only the adapter is set here; avatar and username stay null until assigned.
     */
    ViewHolder(ChatBlockListAdapter adapter) {
        this.adapter = adapter;
    }
}
