package com.syledor.tapatalkpro.util;

import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * Toasts from the application context: a success shows briefly, a failure longer.
 */
public class ToastUtil {

	public static void show(String message, boolean success) {
		// The application context lets this run without an activity and holds none.
		Toast.makeText(TapatalkApp.getInstance(), message, success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}
