/*
 * Holds the label and icon of an icon-plus-text row. ProfileAdapter changes only those two views
 * on bind. The single click listener on the content layout is created once here, with the
 * adapter's shared item list and the action listener.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class ImageTextHolder extends RecyclerView.ViewHolder {

    public ImageTextHolder(View itemView, ArrayList<EntryProfileItem> items,
            ProfileActionListener listener) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.fl_content);
        text = (TextView) itemView.findViewById(R.id.profile_item_image_text);
        icon = (ImageView) itemView.findViewById(R.id.profile_item_image_text_icon);
        contentLayout.setOnClickListener(new ImageTextClickListener(this, listener, items));
    }

    private View contentLayout;
    public TextView text;
    public ImageView icon;


}
