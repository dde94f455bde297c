/*
 * Converts density-independent pixels to screen pixels.
 */
package com.syledor.tapatalkpro.view.util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtil {

    /**
     * Multiplies by density and rounds: 2.5 dp at density 1.5 gives 3.75, so 4 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
