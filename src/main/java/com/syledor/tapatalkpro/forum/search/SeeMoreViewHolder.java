/*
 * A one-line action row: its text is set once at construction, and each tap is reported to the
 * listener with the row's current adapter position.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ItemClickListener;
import com.tapatalk.adkgamerscom.R;

/**
 * A one-line action row of the search list (clear history, follow all, see more).
 */
final class SeeMoreViewHolder extends RecyclerView.ViewHolder {

    SeeMoreViewHolder(View itemView, String text, final ItemClickListener listener) {
        super(itemView);
        ((TextView) itemView.findViewById(R.id.searchlist_seemore_text)).setText(text);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it follows moves after binding; during a
                // layout change it can be RecyclerView.NO_POSITION (-1), which the listener
                // receives as is.
                listener.onItemClick(v, getAdapterPosition());
            }
        });
    }
}
