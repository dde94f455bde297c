package com.syledor.tapatalkpro.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * An ImageView for the image loader with a size fixed up front, so the image is decoded to that
 * size before the view is laid out.
 */
public class SizedImageViewAware extends ImageViewAware {
    private final int width;
    private final int height;

    public SizedImageViewAware(ImageView imageView, int width, int height) {
        super(imageView);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        // The fixed size stands in for the view's measured one, which is 0 before layout, so the
        // decode size is known up front.
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
