/*
 * Caches the title text, its container and the action text of a section header row.
 * ChatSearchAdapter hides the action text, sets the title and picks the container background by
 * theme whenever it binds a header.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

public final class SectionTitleHolder extends RecyclerView.ViewHolder
{
    final ChatSearchAdapter adapter;
    TtfTypeTextView titleText;
    RelativeLayout  titleLayout;
    TtfTypeTextView actionText;
    
    public SectionTitleHolder(ChatSearchAdapter adapter, View view)
    {
        super(view);
        this.adapter = adapter;
        titleText    = (TtfTypeTextView) view.findViewById(R.id.searchlist_stringtext);
        titleLayout  = (RelativeLayout)  view.findViewById(R.id.titleitem_layout);
        actionText   = (TtfTypeTextView) view.findViewById(R.id.searchlist_stringaction);
    }
}
