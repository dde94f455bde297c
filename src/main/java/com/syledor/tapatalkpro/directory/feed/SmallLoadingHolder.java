package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The small loading row at the end of a feed list.
 */
final class SmallLoadingHolder extends RecyclerView.ViewHolder {
    SmallLoadingHolder(View itemView) {
        // Nothing to bind; the row only shows the layout it was created with.
        super(itemView);
    }
}
