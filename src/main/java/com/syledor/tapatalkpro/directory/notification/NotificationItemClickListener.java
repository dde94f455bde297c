/*
 * Click listener that passes the tapped row's item to the adapter's listener as a "click".
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hands a tapped row's item to the adapter's listener.
 */
final class NotificationItemClickListener implements View.OnClickListener {
    private final NotificationAdapter adapter;
    private final RecyclerView.ViewHolder holder;

    NotificationItemClickListener(NotificationAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Read at tap time so a moved row still yields its current item; NO_POSITION during a
        // removal or layout is ignored.
        int position = holder.getAdapterPosition();
        if (adapter.listener != null && position != RecyclerView.NO_POSITION) {
            adapter.listener.onPickContent(adapter.getItem(position), "click");
        }
    }
}
