package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * The user's time format: full date and time, or the short relative form.
 */
public class AppSettings {

	public static final String KEY_FULL_TIME = "setting_full_time";

	/**
	 * Off until the user turns it on, so times show in the short relative form by default.
	 */
	public static boolean isShowFullTime(Context context) {
		return PrefsUtil.getPrefs(context).getBoolean(KEY_FULL_TIME, false);
	}
}
