package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off (while a zoomed image is larger than the screen).
 */
public class NonSwipeableViewPager extends ViewPager {

    /**
     * Starts on, so the pager swipes until setSwipe(false).
     */
    private boolean swipe = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipe(boolean swipe) {
        this.swipe = swipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off, touches are neither intercepted nor handled here, so they reach the
        // page underneath.
        return swipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipe && super.onTouchEvent(event);
    }
}
