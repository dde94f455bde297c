/*
 * Holds the icon and text views of the no-data row, which FeedListAdapter fills with a
 * tab-specific image and message when binding view type 1002.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView textView;

    public MessageViewHolder(View itemView) {
        super(itemView);
        this.iconView = (ImageView) itemView.findViewById(R.id.message_icon);
        this.textView = (TextView) itemView.findViewById(R.id.message_text);
    }
}
