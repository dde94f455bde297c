package com.syledor.tools.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The full-size picture of a gallery page.
 */
public class PhotoView extends ImageView {

    /**
     * The constructor used when the view is inflated from XML.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
