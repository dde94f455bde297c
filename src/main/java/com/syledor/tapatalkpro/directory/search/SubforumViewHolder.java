package com.syledor.tapatalkpro.directory.search;

import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

/** One suggested subforum row of a forum result: its name and its parent's name. */
final class SubforumViewHolder {
    final View root;
    final TextView nameView;
    final TextView parentNameView;

    /**
     * The row's root and both text views are found once here, not on each use of the row.
     */
    SubforumViewHolder(View root) {
        this.root = root;
        nameView = (TextView) root.findViewById(R.id.recommended_subforum_name);
        parentNameView = (TextView) root.findViewById(R.id.recommended_subforum_parent);
    }
}
