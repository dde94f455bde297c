package com.syledor.tapatalkpro.chat;

import android.view.View;

/**
 * The loading-more row (layout type 7) at the top of a chat while older messages load.
 */
final class LoadingMoreViewHolder extends ChatViewHolder {

    LoadingMoreViewHolder(ChatAdapter adapter, View v) {
        super(v);
    }

    /**
     * Nothing to bind: the row looks the same at any position.
     */
    @Override
    final void bind(int position) {
    }
}
