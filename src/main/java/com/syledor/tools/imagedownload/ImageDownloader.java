/*
 * A single shared instance forwards each call to ImageLoader.getInstance() at the moment of the
 * call, so it keeps no state of its own. The displayImage overloads differ only in target type
 * (ImageView or ImageAware) and in whether a progress listener is passed. reportFailure pairs with
 * a loading listener's failure callback: it logs the url, then evicts it from memory and from
 * disk.
 */
package com.syledor.tools.imagedownload;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syledor.tools.DebugLog;

/**
 * The image loader the chat shows its images with (Universal Image Loader, set up by TapatalkApp).
 */
public final class ImageDownloader {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ImageDownloader INSTANCE = new ImageDownloader();

    public static ImageDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call rather than stored, so it always reflects the loader's current
     * configuration.
     */
    public DiskCache getDiskCache() {
        return ImageLoader.getInstance().getDiskCache();
    }

    public void displayImage(String url, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }

    public void displayImage(String url, ImageAware view, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }

    /**
     * The progress listener receives byte counts while the image downloads, as
     * ImageProgressCallback does.
     */
    public void displayImage(String url, ImageAware view, DisplayImageOptions options, ImageLoadingListener listener,
                             ImageLoadingProgressListener progressListener) {
        ImageLoader.getInstance().displayImage(url, view, options, listener, progressListener);
    }

    /** A failed image is dropped from the caches, so the next display loads it again. */
    public void reportFailure(String url, FailReason reason) {
        // A null reason is logged as "null" rather than dereferenced.
        DebugLog.d("image", "failed " + url + ": " + (reason != null ? reason.getType() : null));
        // Removes every memory entry for this url, whatever size it was cached at.
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        getDiskCache().remove(url);
    }
}
