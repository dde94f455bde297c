/*
 * Forwards a tap on an icon-and-text row to the action listener, with the row's current position
 * and the item at that position.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;

import java.util.ArrayList;

/**
 * Reports a tap on an icon row with the item the holder shows now.
 */
final class ImageTextClickListener implements View.OnClickListener {
    private final ImageTextHolder holder;
    private final ProfileActionListener listener;
    private final ArrayList<EntryProfileItem> items;

    ImageTextClickListener(ImageTextHolder holder, ProfileActionListener listener, ArrayList<EntryProfileItem> items) {
        this.holder = holder;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        // Looked up when tapped, so it follows the row after moves. A negative or out-of-range
        // value reports nothing.
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < items.size()) {
            listener.onItemClick(view, position, items.get(position));
        }
    }
}
