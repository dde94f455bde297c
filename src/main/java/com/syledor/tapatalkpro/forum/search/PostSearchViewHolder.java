package com.syledor.tapatalkpro.forum.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

/**
 * Views of a topic row of a post search in SearchResultAdapter2, its found posts in contentLayout.
 */
final class PostSearchViewHolder {
    View rootView;
    LinearLayout contentLayout;
    TtfTypeTextView titleView;
    TtfTypeTextView timeView;
    TtfTypeTextView replyNumberView;
    TtfTypeTextView viewNumberView;
    ImageView replyPoint;
    ImageView viewPoint;
    ImageView commonPoint;

    /**
     * The adapter argument is not kept; every view field is null until assigned.
     */
    PostSearchViewHolder(SearchResultAdapter2 adapter) {
    }
}
