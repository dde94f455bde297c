/*
 * Takes progress reports from the image loader for a sent image and shows them as a percentage on
 * that row's second progress bar and its label. A weak reference to the row keeps a running
 * download from holding it in memory.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.lang.ref.WeakReference;

/**
 * Shows the download progress of a sent image in its row, while the row still shows that image.
 */
final class SentImageErrorListener implements ImageLoadingProgressListener {

    private WeakReference<ChatOutgoingImageViewHolder> holder;

    SentImageErrorListener(ChatOutgoingImageViewHolder viewHolder) {
        this.holder = new WeakReference<>(viewHolder);
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        ChatOutgoingImageViewHolder viewHolder = holder.get();
        // Nothing is shown when the row is gone, the total is 0 or less (also avoiding a division
        // by zero), or the reused row's tag now names a different address.
        if (viewHolder == null || total <= 0 || !(viewHolder.image.getTag() instanceof ChatImageTag)
                || !imageUri.equals(((ChatImageTag) viewHolder.image.getTag()).imageUrl)) {
            return;
        }
        // Integer percentage, multiplied first: 450 of 900 bytes gives 45000 / 900 = 50.
        int percent = current * 100 / total;
        viewHolder.progressBar2.setPercent(percent);
        viewHolder.progressText.setText(percent + "%");
    }
}
