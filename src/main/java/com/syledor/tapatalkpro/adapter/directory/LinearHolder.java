/*
 * Holds a spacer or divider row. ProfileAdapter reuses it for several view types and sets the
 * size, margin and colour of lineView on each bind.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.tapatalk.adkgamerscom.R;

final class LinearHolder extends RecyclerView.ViewHolder {

    public LinearHolder(View itemView) {
        super(itemView);
        layout = (LinearLayout) itemView;
        lineView = itemView.findViewById(R.id.view);
    }

    private LinearLayout layout;
    View lineView;


}
