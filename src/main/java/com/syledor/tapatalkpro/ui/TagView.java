package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.bean.InterestTag;

/**
 * Base of the tag chips: a frame that shows one InterestTag.
 */
public abstract class TagView extends FrameLayout {

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each chip reports the tag it shows, so callers can read it back from the view.
     */
    public abstract InterestTag getInterestTag();
}
