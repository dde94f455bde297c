package com.syledor.tools.imagedownload;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Puts a loaded gallery picture in its view as it is.
 */
final class GalleryImageDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // No fade or other effect; loadedFrom makes no difference to how the bitmap is shown.
        imageAware.setImageBitmap(bitmap);
    }
}
