/*
 * Sends a list row long press through DirectoryHolderBase.longClick, using the holder's adapter
 * reference and long-click listener, and returns its result as consumed or not.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

/** A long press on a list row. */
final class ListItemLongClickListener implements View.OnLongClickListener {
    private final ListForumViewHolder holder;

    ListItemLongClickListener(ListForumViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        return DirectoryHolderBase.longClick(holder.adapterRef, holder.longClickListener, v);
    }
}
