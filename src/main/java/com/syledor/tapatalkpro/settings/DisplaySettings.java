/*
 * Reads one flag from the app's preferences; with nothing saved, images load on mobile data,
 * because the default is true.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * Image loading on mobile data.
 */
public class DisplaySettings {

	public static final String KEY_LOAD_IMAGE_ON_MOBILE = "setting_load_image_on_mobile";

	public static boolean isLoadImageOnMobile(Context context) {
		return PrefsUtil.getPrefs(context).getBoolean(KEY_LOAD_IMAGE_ON_MOBILE, true);
	}
}
