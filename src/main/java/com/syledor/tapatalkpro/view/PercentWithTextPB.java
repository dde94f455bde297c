package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The loading progress of an image, shown as its percentage.
 */
public class PercentWithTextPB extends TextView {

    public PercentWithTextPB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        // No clamping: 42 shows "42%", and 120 shows "120%".
        setText(percent + "%");
    }
}
