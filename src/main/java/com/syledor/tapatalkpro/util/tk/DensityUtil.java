/*
 * Converts dp to whole pixels, rounding: 3dp at density 1.5 is 4.5, and adding 0.5 before the cast
 * gives 5.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;

/**
 * dp to px conversions.
 */
public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
