/*
 * Keeps one menu row's icon, label and divider views together with the owning MoreActionAdapter,
 * so getView looks them up once per inflated row.
 */
package com.syledor.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class MoreActionViewHolder {
    
    final MoreActionAdapter adapter;
    ImageView icon;
    TextView name;
    View divider;
    MoreActionViewHolder(MoreActionAdapter adapter, View view) {
        this.adapter = adapter;
        icon = (ImageView) view.findViewById(R.id.item_icon);
        name = (TextView) view.findViewById(R.id.item_name);
        divider = view.findViewById(R.id.divider);
    }
    
}
