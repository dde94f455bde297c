package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image page of the image viewer; its adapter zooms and moves it by matrix.
 */
public class ScaleImageView extends ImageView {

    /**
     * The pager adapter of the viewer this page is shown in; null until setAdapter.
     */
    private PagerAdapter adapter;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }
}
