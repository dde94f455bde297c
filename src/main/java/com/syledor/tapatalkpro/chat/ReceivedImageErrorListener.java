/*
 * Takes progress reports from the image loader for a received image and shows them as a percentage
 * on that row's progress bar and label. The row is held through a weak reference, so a running
 * download does not keep it from being garbage collected.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.lang.ref.WeakReference;

/**
 * Shows the download progress of a received image in its row, while the row still shows that image.
 */
final class ReceivedImageErrorListener implements ImageLoadingProgressListener {

    private WeakReference<ChatIncomingImageViewHolder> holder;

    ReceivedImageErrorListener(ChatIncomingImageViewHolder viewHolder) {
        this.holder = new WeakReference<>(viewHolder);
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        ChatIncomingImageViewHolder viewHolder = holder.get();
        // Reports are dropped when the row is gone, the total is unknown (0 or less, which would
        // also divide by zero), or the row's tag now names another address because the row was
        // reused.
        if (viewHolder == null || total <= 0 || !(viewHolder.image.getTag() instanceof ChatImageTag)
                || !imageUri.equals(((ChatImageTag) viewHolder.image.getTag()).imageUrl)) {
            return;
        }
        // Multiplying before dividing keeps integer precision: 300 of 1200 bytes gives 30000 /
        // 1200 = 25.
        int percent = current * 100 / total;
        viewHolder.progressBar.setPercent(percent);
        viewHolder.progressText.setText(percent + "%");
    }
}
