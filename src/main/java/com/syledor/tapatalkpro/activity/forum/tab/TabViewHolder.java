/*
 * Holds the views of one tab row: the name, the checkbox that writes the tab's visibility, and the
 * move icon that acts as a drag handle. Extending the library's draggable holder lets the drag
 * manager track this row's drag state.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.tapatalk.adkgamerscom.R;

public final class TabViewHolder extends AbstractDraggableItemViewHolder {
    final CustomizationTabAdapter adapter;
    /**
     * The adapter uses this view's position as the origin when testing whether a touch falls on
     * moveIcon.
     */
    View container;
    ImageView moveIcon;
    TextView nameView;
    CheckBox checkBox;

    public TabViewHolder(CustomizationTabAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.container = itemView.findViewById(R.id.customizationtab_container);
        this.moveIcon = (ImageView) itemView.findViewById(R.id.customizationtab_moveicon);
        this.nameView = (TextView) itemView.findViewById(R.id.customizationtab_name);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.customizationtab_checkbox);
    }

}
