package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of ChatAdapter: shows the adapter's item at a position.
 */
abstract class ChatViewHolder extends RecyclerView.ViewHolder {

    ChatViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Fills the row from the adapter's item at this position.
     */
    abstract void bind(int position);
}
