package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The full-height loading row of a feed list.
 */
final class BigLoadingHolder extends RecyclerView.ViewHolder {
    /**
     * No view lookups: the row shows only its layout.
     */
    BigLoadingHolder(View itemView) {
        super(itemView);
    }
}
