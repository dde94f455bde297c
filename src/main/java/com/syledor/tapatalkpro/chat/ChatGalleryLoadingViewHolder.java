package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The row shown while the photo's likers load.
 */
final class ChatGalleryLoadingViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds no views of its own. The layout alone shows loading.
     */
    ChatGalleryLoadingViewHolder(ChatGalleryItemActivity activity, View view) {
        super(view);
    }
}
