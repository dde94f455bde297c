package com.syledor.tapatalkpro.cache;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

/**
 * The image loader's disk cache of loaded images, which can tell whether an image is stored.
 */
public class DiskImageCache extends UnlimitedDiskCache {

    public DiskImageCache(File cacheDir) {
        super(cacheDir);
    }

    /** Whether the image at this address is stored on disk. */
    public boolean contains(String imageUri) {
        File file = get(imageUri);
        return file != null && file.exists();
    }
}
