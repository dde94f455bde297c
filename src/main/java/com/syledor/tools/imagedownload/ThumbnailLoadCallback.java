package com.syledor.tools.imagedownload;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A locked attachment's thumbnail: shown with the lock over it, or the attachment lock when it fails.
 */
final class ThumbnailLoadCallback extends SimpleImageLoadingListener {

    private final ImageDownloadTask task;

    ThumbnailLoadCallback(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The lock appears only once the thumbnail is there, over it.
        task.imageLockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // On failure the attachment lock is shown instead; imageLockView is left as it was.
        task.attachLockView.setVisibility(View.VISIBLE);
    }
}
