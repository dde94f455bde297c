package com.syledor.tools.imagedownload;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A post image's load: a loaded bitmap is sized into the view; a failed one shows the broken image.
 */
final class ImageLoadCallback extends SimpleImageLoadingListener {

    /**
     * The task whose flags and views this listener updates.
     */
    private final ImageDownloadTask task;

    ImageLoadCallback(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Set before resizing, so the task already counts as loaded while fitImageSize runs.
        task.loadCompleted = true;
        task.fitImageSize(task, loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        task.loadFailed = true;
        // loadFailed is set first, so loadImage sees the failure when it runs again.
        task.loadImage();
    }
}
