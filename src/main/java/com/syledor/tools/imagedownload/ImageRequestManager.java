package com.syledor.tools.imagedownload;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * Lets go of image loads a screen made: cancels those still running and, unless kept, drops their
 * bitmaps from the memory cache.
 */
public class ImageRequestManager {

    /**
     * keepInMemory leaves the bitmaps cached for a quick redisplay; requests is only read.
     */
    public static void release(List<ImageRequest> requests, Context context, boolean keepInMemory) {
        ImageLoader loader = ImageLoader.getInstance();
        for (ImageRequest request : requests) {
            // An uninitialised loader is not called; the requests are then passed over.
            if (loader.isInited()) {
                loader.cancelDisplayTask(request.target);
                if (!keepInMemory) {
                    // Drops every size cached for that url.
                    MemoryCacheUtils.removeFromCache(request.url, loader.getMemoryCache());
                }
            }
        }
    }
}
