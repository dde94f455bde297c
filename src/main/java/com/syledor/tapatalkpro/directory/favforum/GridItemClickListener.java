/*
 * Sends a grid cell tap through DirectoryHolderBase.click, passing along the holder's adapter
 * reference and click listener.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

/** A tap on a grid cell. */
final class GridItemClickListener implements View.OnClickListener {
    private final GridForumViewHolder holder;

    GridItemClickListener(GridForumViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        DirectoryHolderBase.click(holder.adapterRef, holder.clickListener, v);
    }
}
