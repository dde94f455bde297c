package com.syledor.tapatalkpro.onboarding;

import android.view.View;

/**
 * A tap on a forum row: the adapter's click listener gets the row's forum and whether it is followed.
 */
final class ForumItemClickListener implements View.OnClickListener {
    private final ForumViewHolder holder;
    private final ForumSearchAdapter adapter;

    ForumItemClickListener(ForumViewHolder holder, ForumSearchAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Read at tap time. A negative position (NO_POSITION) means the row is being removed or
        // laid out, and such taps are dropped.
        int position = holder.getAdapterPosition();
        if (position < 0 || adapter.clickListener == null) {
            return;
        }
        ForumListItem item = adapter.items.get(position);
        adapter.clickListener.onClick(item.forum, item.forum.isFavorite());
    }
}
