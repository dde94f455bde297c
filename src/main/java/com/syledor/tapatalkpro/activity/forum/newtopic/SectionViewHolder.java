/*
 * Holds the title and action text views of a section header row in ForumListAdapter, which hides
 * the action view on every bind.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class SectionViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView actionView;

    public SectionViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.searchlist_stringtext);
        actionView = (TextView) itemView.findViewById(R.id.searchlist_stringaction);
    }
}
