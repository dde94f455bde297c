/*
 * Counts under 1000 print as they are, thousands get K and everything from a million up gets M.
 */
package com.syledor.tapatalkpro.util.tk;

import java.util.Locale;

/**
 * Short forms of counts: 950, 1.2K, 3.4M.
 */
public class NumberFormatter {

	public static String format(long count) {
		if (count < 1000) {
			return String.valueOf(count);
		}
		if (count < 1000000) {
			return shorten(count / 1000.0) + "K";
		}
		return shorten(count / 1000000.0) + "M";
	}

	private static String shorten(double value) {
		// Floors to one decimal rather than rounding, so 1999 gives 1.9K. A trailing ".0" is cut,
		// so 2000 gives 2K.
		String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
		return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
	}
}
