/*
 * Converts the loader's byte counts into a whole percent on the task's progress bar, for example
 * 3000 of 12000 bytes gives 25.
 */
package com.syledor.tools.imagedownload;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Shows how much of a post image has arrived.
 */
final class ImageProgressCallback implements ImageLoadingProgressListener {

    private final ImageDownloadTask task;

    ImageProgressCallback(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // The total is 0 or less when the size is unknown; skipping that case avoids dividing by
        // zero.
        if (total > 0) {
            task.progressBar.setPercent(current * 100 / total);
        }
    }
}
