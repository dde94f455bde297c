/*
 * Holds a title row of a topic list and sets its text.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

/**
 * Shows a title row (forum_browser_title_lay) of a topic list.
 */
public class ForumTitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;

    public ForumTitleViewHolder(View itemView) {
        super(itemView);
        // The text view is looked up once here, so setTitle only changes its text.
        title = (TextView) itemView.findViewById(R.id.forum_browser_title);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
