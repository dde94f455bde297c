/*
 * Forwards a tap on the profile header's avatar to the action listener, with the position and item
 * the holder is bound to at the moment of the tap.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;

import java.util.ArrayList;

/**
 * Reports a tap on the header's avatar with the header item.
 */
final class AvatarClickListener implements View.OnClickListener {
    private final ProfileInfoHolder holder;
    private final ProfileActionListener listener;
    private final ArrayList<EntryProfileItem> items;

    AvatarClickListener(ProfileInfoHolder holder, ProfileActionListener listener, ArrayList<EntryProfileItem> items) {
        this.holder = holder;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        // Read at tap time, not bind time. A negative position or one beyond the list is ignored,
        // so nothing is reported for a row without a valid index.
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < items.size()) {
            listener.onItemClick(view, position, items.get(position));
        }
    }
}
