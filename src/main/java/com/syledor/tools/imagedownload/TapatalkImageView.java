package com.syledor.tools.imagedownload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A post image's view: a bitmap recycled while shown is dropped and its listener asked to load it again.
 */
public class TapatalkImageView extends ImageView {

    private RecycleListener recycleListener;
    /**
     * Kept so that the next set can remove it; otherwise the listeners would pile up.
     */
    private OnLayoutChangeListener layoutChangeListener;

    public TapatalkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One listener; a new one replaces the old one, and null stops the reload.
     */
    public void setOnRecyleListener(RecycleListener listener) {
        recycleListener = listener;
    }

    /** The one layout listener of the view: a new one replaces the one set before. */
    public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
        if (layoutChangeListener != null) {
            removeOnLayoutChangeListener(layoutChangeListener);
        }
        layoutChangeListener = listener;
        addOnLayoutChangeListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Drawing a recycled bitmap throws, so it is dropped before super.onDraw could draw it.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            setImageDrawable(null);
            if (recycleListener != null) {
                recycleListener.loadImageIfNeeded();
            }
            // The view stays empty for this frame until the listener sets a new image.
            return;
        }
        super.onDraw(canvas);
    }
}
