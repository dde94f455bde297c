/*
 * Holds the header row of one contact section: the title text view that ContactAdapter fills with
 * the on-Tapatalk or not-on-Tapatalk label, plus the row root, a top divider and the owning
 * adapter.
 */
package com.syledor.tapatalkpro.email_invate;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    View titleRoot;
    TtfTypeTextView titleText;
    View divider;
    final ContactAdapter adapter;

    public TitleViewHolder(ContactAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        titleRoot = itemView;
        titleText = (TtfTypeTextView) itemView.findViewById(R.id.title_name);
        divider = itemView.findViewById(R.id.v_top_divider);
    }
}
