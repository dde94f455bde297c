/*
 * Holds the confirm row of the tab list and looks up its button once, so the adapter can attach a
 * click listener each time the row is bound.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

public final class ConfirmViewHolder extends RecyclerView.ViewHolder {
    final CustomizationTabAdapter adapter;
    TextView confirmButton;

    public ConfirmViewHolder(CustomizationTabAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.confirmButton = (TextView) itemView.findViewById(R.id.home_moretab_ok_button);
    }

}
