package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;

/**
 * A plain-text row, bound to the position it was bound at.
 */
final class ProfileItemClickListener implements View.OnClickListener {
    private final ProfileAdapter adapter;
    private final int position;

    ProfileItemClickListener(ProfileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The item is read from the adapter's list at tap time, not at bind time, so the position
        // must still be in range then.
        adapter.listener.onItemClick(view, position, adapter.items.get(position));
    }
}
