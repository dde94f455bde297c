package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tools.imagedownload.ImageDownloader;

/**
 * Loads the full photo over its thumbnail; when it fails the thumbnail stays, and the failed
 * address is dropped from the caches to be tried again next time.
 */
final class ThumbnailFallbackListener extends SimpleImageLoadingListener {
    final SimpleImageLoadingListener thumbnailListener;

    ThumbnailFallbackListener(SimpleImageLoadingListener thumbnailListener) {
        this.thumbnailListener = thumbnailListener;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Only failures are handled. The thumbnail already shown stays, and reportFailure drops
        // the address so the next attempt fetches it again.
        ImageDownloader.getInstance().reportFailure(imageUri, failReason);
    }
}
