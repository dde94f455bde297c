/*
 * A horizontal progress bar with a maximum of 100, so a percentage maps one to one onto progress.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar filled to a percentage (0 to 100).
 */
public class PercentProgressBar extends ProgressBar {

    public PercentProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setPercent(int percent) {
        // ProgressBar clamps the value, so anything below 0 or above 100 shows as empty or full.
        setProgress(percent);
    }
}
