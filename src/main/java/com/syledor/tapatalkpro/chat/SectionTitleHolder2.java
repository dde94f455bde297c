/*
 * Holds the views of one section title row in ChatUserListAdapter, looked up once so that binding
 * a title only sets text, visibility and background.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

public final class SectionTitleHolder2 extends RecyclerView.ViewHolder {
    final ChatUserListAdapter adapter;
    RelativeLayout titleLayout;
    TtfTypeTextView actionText;
    TtfTypeTextView titleText;

    public SectionTitleHolder2(ChatUserListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The adapter hides actionText and fills titleText on each bind.
        this.titleText = (TtfTypeTextView) itemView.findViewById(R.id.searchlist_stringtext);
        this.titleLayout = (RelativeLayout) itemView.findViewById(R.id.titleitem_layout);
        this.actionText = (TtfTypeTextView) itemView.findViewById(R.id.searchlist_stringaction);
    }
}
