package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

/**
 * The title row of a group in a search or people list.
 */
public class GroupTitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final String tag;

    /** tag: the list the row belongs to. */
    public GroupTitleViewHolder(View itemView, String tag) {
        super(itemView);
        this.tag = tag;
        // The layout must contain group_title_text.
        titleView = (TextView) itemView.findViewById(R.id.group_title_text);
    }

    public void bind(int position, SearchSection section) {
        // Only the section's title is shown.
        bind(position, section.getTitle());
    }

    public void bind(int position, String title) {
        titleView.setText(title);
    }
}
