package com.syledor.tapatalkpro.photo_selector;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The photo selector's own image loader, apart from the app's, for the device's local photos.
 */
public class PhotoLoader extends ImageLoader {

    private static PhotoLoader instance;

    public static synchronized PhotoLoader getInstance() {
        if (instance == null) {
            instance = new PhotoLoader();
        }
        return instance;
    }

    /** Sets the loader up with the default configuration the first time. */
    static void setUp(Context context) {
        // Configured only once; later screens reuse the loader as first set up.
        if (!getInstance().isInited()) {
            // The application context, so this process-wide loader keeps no activity alive.
            getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
