/*
 * Static wrappers that send a tagged message to android.util.Log at debug, info or error level.
 */
package com.syledor.tools;

import android.util.Log;

/**
 * Debug logging under a tag.
 */
public class DebugLog {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
