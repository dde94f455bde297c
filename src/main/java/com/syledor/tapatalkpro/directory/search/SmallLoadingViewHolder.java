package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A small loading row at the end of a list.
 */
public class SmallLoadingViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the given view as it is; nothing is bound and no listener is set.
     */
    public SmallLoadingViewHolder(View itemView) {
        super(itemView);
    }
}
