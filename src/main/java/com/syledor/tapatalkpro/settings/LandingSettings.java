package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * Settings of the topic tabs a forum opens on.
 */
public class LandingSettings {

	public static final String KEY_REMOVE_READ_TOPICS = "setting_remove_read_topics";

	/** Whether a topic opened from the unread tab leaves the list. */
	public static boolean isRemoveReadTopics(Context context) {
		// On by default: read topics leave the unread list unless the user turns this off.
		return PrefsUtil.getPrefs(context).getBoolean(KEY_REMOVE_READ_TOPICS, true);
	}
}
