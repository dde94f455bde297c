package com.syledor.tapatalkpro.ui.HideableToolbar;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout that asks a callback whether its content can still scroll up, for content
 * that is not its direct child (lists inside other layouts).
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Null until set and again after release(); while null, SwipeRefreshLayout's own check of its
     * direct child applies.
     */
    private CanChildScrollUpCallback canChildScrollUpCallback;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUp(CanChildScrollUpCallback callback) {
        canChildScrollUpCallback = callback;
    }

    /**
     * Drops the callback, which holds the fragment that set it.
     */
    public void release() {
        canChildScrollUpCallback = null;
    }

    @Override
    public boolean canChildScrollUp() {
        // True from the callback keeps a pull from starting a refresh while the nested content can
        // still scroll up.
        if (canChildScrollUpCallback != null) {
            return canChildScrollUpCallback.canSwipeRefreshChildScrollUp();
        }
        return super.canChildScrollUp();
    }

    public interface CanChildScrollUpCallback {
        boolean canSwipeRefreshChildScrollUp();
    }
}
