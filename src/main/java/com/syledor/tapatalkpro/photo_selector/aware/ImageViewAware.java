package com.syledor.tapatalkpro.photo_selector.aware;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Wraps an ImageView for the image loader with a fixed decode size and scale type, so a cell is
 * decoded at its size before it is laid out.
 */
public class ImageViewAware extends com.nostra13.universalimageloader.core.imageaware.ImageViewAware {

    private final ImageSize imageSize;
    private final ViewScaleType scaleType;

    public ImageViewAware(ImageView imageView, ImageSize imageSize, ViewScaleType scaleType) {
        super(imageView);
        this.imageSize = imageSize;
        this.scaleType = scaleType;
    }

    /**
     * The loader sizes its decode by these; the view's own size is 0 before layout, so the fixed
     * size is returned instead.
     */
    @Override
    public int getWidth() {
        return imageSize.getWidth();
    }

    @Override
    public int getHeight() {
        return imageSize.getHeight();
    }

    /**
     * Replaces the ImageView's own scale type when the loader fits the image.
     */
    @Override
    public ViewScaleType getScaleType() {
        return scaleType;
    }
}
