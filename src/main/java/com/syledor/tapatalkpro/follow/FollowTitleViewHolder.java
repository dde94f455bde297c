/*
 * Looks up a section title row's name text and divider once, so binding code can set them without
 * repeated view lookups.
 */
package com.syledor.tapatalkpro.follow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

/**
 * Section title row of a follow list.
 */
final class FollowTitleViewHolder extends RecyclerView.ViewHolder {
    final TextView titleView;
    final View dividerView;

    FollowTitleViewHolder(FollowListAdapter adapter, View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title_name);
        dividerView = itemView.findViewById(R.id.title_divider);
    }
}
