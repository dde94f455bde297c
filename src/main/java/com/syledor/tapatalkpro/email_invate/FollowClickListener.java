/*
 * Links a contact row's follow button to the adapter's selection toggle, passing the row's
 * position at click time so a reused holder acts on the contact it currently shows.
 */
package com.syledor.tapatalkpro.email_invate;

import android.view.View;

/** The row's follow button selects or deselects its contact. */
final class FollowClickListener implements View.OnClickListener {
    private final ContactViewHolder holder;
    private final ContactAdapter adapter;

    FollowClickListener(ContactViewHolder holder, ContactAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ContactAdapter.toggleSelection(adapter, holder.getAdapterPosition());
    }
}
