/*
 * Holds one subforum action row's icon and label views plus the owning SubforumActionAdapter; they
 * are found once per inflated row and reused through the view tag.
 */
package com.syledor.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class SubforumActionViewHolder {

    final SubforumActionAdapter adapter;
    ImageView icon;
    TextView name;

    SubforumActionViewHolder(SubforumActionAdapter adapter, View view) {
        this.adapter = adapter;
        icon = (ImageView) view.findViewById(R.id.item_icon);
        name = (TextView) view.findViewById(R.id.item_name);
    }

}
