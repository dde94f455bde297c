/*
 * Long-press listener that passes the row's item to the adapter's listener as a "long_click".
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hands a long-pressed row's item to the adapter's listener, which shows its options.
 */
final class NotificationItemLongClickListener implements View.OnLongClickListener {
    private final NotificationAdapter adapter;
    private final RecyclerView.ViewHolder holder;

    NotificationItemLongClickListener(NotificationAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = holder.getAdapterPosition();
        // Returning false leaves the press unconsumed when there is no listener or the row has no
        // position.
        if (adapter.listener == null || position == RecyclerView.NO_POSITION) {
            return false;
        }
        adapter.listener.onPickContent(adapter.getItem(position), "long_click");
        // True consumes the press, so no normal click follows it.
        return true;
    }
}
