/*
 * Sends a list row tap through DirectoryHolderBase.click, passing along the holder's adapter
 * reference and click listener.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

/** A tap on a list row. */
final class ListItemClickListener implements View.OnClickListener {
    private final ListForumViewHolder holder;

    ListItemClickListener(ListForumViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        DirectoryHolderBase.click(holder.adapterRef, holder.clickListener, v);
    }
}
