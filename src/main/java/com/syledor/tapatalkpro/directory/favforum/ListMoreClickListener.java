package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

/** A tap on a list row's more button (it ends a drag while the row is moved). */
final class ListMoreClickListener implements View.OnClickListener {
    private final ListForumViewHolder holder;

    ListMoreClickListener(ListForumViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Uses the row's own click listener, so the row and its more button share one handler.
        DirectoryHolderBase.click(holder.adapterRef, holder.clickListener, v);
    }
}
