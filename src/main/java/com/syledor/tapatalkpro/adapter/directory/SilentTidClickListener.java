/*
 * Turns a click on the card button into a click on the SilentTid row for the ProfileAdapter
 * listener, with position -1 and a new item. That listener therefore must not use the position as
 * an index.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;

/**
 * The sign-in card's button: handled as the SilentTid row, which leads to signing up.
 */
final class SilentTidClickListener implements View.OnClickListener {
    private final ProfileAdapter adapter;

    SilentTidClickListener(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onItemClick(view, -1, new EntryProfileItem(EntryProfileItem.ItemType.SilentTid));
    }
}
