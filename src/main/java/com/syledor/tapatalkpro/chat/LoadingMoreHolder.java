package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The loading row at the end of a user list while the next page loads.
 */
final class LoadingMoreHolder extends RecyclerView.ViewHolder {

    LoadingMoreHolder(RecyclerView.Adapter adapter, View view) {
        // Holds only the view; the row shows no item data.
        super(view);
    }
}
