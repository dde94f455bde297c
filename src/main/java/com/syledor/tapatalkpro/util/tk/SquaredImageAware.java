package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.syledor.tapatalkpro.photo_selector.View.SquaredImageView;
import com.tapatalk.adkgamerscom.R;

/**
 * 通过传递SquaredImageView，得到正方形的图片
 */
public final class SquaredImageAware extends ImageViewAware {
    /**
     * Wraps the view for the image loader; only the size queries below differ from the plain
     * wrapper.
     */
    public SquaredImageAware(ImageView imageView) {
        super(imageView);
    }

    @Override
    public int getWidth() {
        int width = super.getWidth();
        // A non-zero width and views other than SquaredImageView pass through unchanged; only an
        // unmeasured SquaredImageView gets the default width.
        return (width != 0 || !(getWrappedView() instanceof SquaredImageView)) ? width : getWrappedView().getResources().getDimensionPixelOffset(R.dimen.squared_image_aware_default_width);
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();
        // A zero height on a SquaredImageView takes getWidth, so an unmeasured view gets the
        // default dimension on both sides.
        return (height != 0 || !(getWrappedView() instanceof SquaredImageView)) ? height : getWidth();
    }
}
