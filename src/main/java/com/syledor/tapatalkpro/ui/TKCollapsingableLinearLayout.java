/*
 * A LinearLayout that can clip its measured height to a limit while in collapsing mode, and tells
 * a listener whether clipping happened. The three-argument constructor derives the limit from the
 * screen size minus the action bar and fixed extra heights. collapse and expand flip the mode and
 * request a layout, and onMeasure applies the limit.
 */
package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.util.tk.DensityUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

public class TKCollapsingableLinearLayout extends LinearLayout {
    /**
     * The limit is in pixels, and 0 or less turns clipping off. The one-argument constructor
     * leaves it at 0, so collapse has no effect until setMaxHeightWhenCollapsing sets a positive
     * value.
     */
    private int maxHeightWhenCollapsing;
    private boolean collapsing = false;
    private boolean collapsed;
    private CollapsingListener collapsingListener;

    public TKCollapsingableLinearLayout(Context context) {
        super(context);
    }

    public TKCollapsingableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCollapsingableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int actionBarHeight = 0;
        try {
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // Example at density 3 with a 168 px action bar: 168 + 162 + 96 + 132 = 558 px are
                // reserved, so a 1920 px tall portrait screen gives a limit of 1362. If the
                // attribute can't be resolved, nothing is reserved and the limit is the full
                // screen dimension.
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics())
                        + DensityUtil.dpToPx(context, 54)
                        + DensityUtil.dpToPx(context, 32)
                        + DensityUtil.dpToPx(context, 44);
            }
        } catch (Exception ignored) { }

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxHeightWhenCollapsing = displayMetrics.heightPixels - actionBarHeight;
        } else {
            maxHeightWhenCollapsing = displayMetrics.widthPixels - actionBarHeight;
        }
    }

    public final void collapse() {
        // A layout is requested only when the mode actually changes.
        if (!collapsing) {
            collapsing = true;
            requestLayout();
        }
    }

    public final void expand() {
        if (collapsing) {
            collapsing = false;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxHeightWhenCollapsing > 0 && collapsing) {
            // The deviation is slack: content must exceed the limit by more than this before it is
            // clipped. With a limit of 1362 and a deviation of 30, a height of 1380 is left alone,
            // while 1500 is clipped to 1362.
            int deviation = getResources().getDimensionPixelOffset(R.dimen.quote_code_deviation);
            if (maxHeightWhenCollapsing + deviation < getMeasuredHeight()) {
                collapsed = true;
                setMeasuredDimension(getMeasuredWidth(), maxHeightWhenCollapsing);
            } else {
                collapsed = false;
            }
        } else {
            collapsed = false;
        }
        // The listener is called on every measure pass, even when the collapsed value didn't
        // change.
        if (collapsingListener != null) {
            collapsingListener.onCollapsingChanged(collapsed);
        }
    }

    public void setMaxHeightWhenCollapsing(int maxHeightWhenCollapsing) {
        this.maxHeightWhenCollapsing = maxHeightWhenCollapsing;
    }

    public void setOnCollapsingListener(CollapsingListener collapsingListener) {
        this.collapsingListener = collapsingListener;
    }
}
