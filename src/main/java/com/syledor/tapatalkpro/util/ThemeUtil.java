package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.tapatalk.adkgamerscom.R;

/**
 * The app's theme pick.
 */
public class ThemeUtil {

	public static void applyTheme(Activity activity) {
		activity.setTheme(R.style.AppTheme);
	}
}
