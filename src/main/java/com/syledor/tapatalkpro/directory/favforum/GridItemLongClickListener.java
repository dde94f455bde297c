/*
 * Sends a grid cell long press through DirectoryHolderBase.longClick, using the holder's adapter
 * reference and long-click listener, and returns its result as consumed or not.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

/** A long press on a grid cell. */
final class GridItemLongClickListener implements View.OnLongClickListener {
    private final GridForumViewHolder holder;

    GridItemLongClickListener(GridForumViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        return DirectoryHolderBase.longClick(holder.adapterRef, holder.longClickListener, v);
    }
}
