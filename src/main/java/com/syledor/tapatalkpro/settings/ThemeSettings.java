package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * The user's display settings (theme, avatars, images, previews) and other switches the screens read.
 */
public class ThemeSettings {

	/**
	 * The keys are preference names; renaming one loses the value users already saved.
	 */
	public static final String KEY_DARK_THEME = "setting_dark_theme";
	public static final String KEY_THEME_COLOR = "setting_theme_color";
	public static final String KEY_SHOW_AVATAR = "setting_show_avatar";
	public static final String KEY_SHOW_IMAGE = "setting_show_image";
	public static final String KEY_SHOW_PREVIEW = "setting_show_preview";
	public static final String KEY_HIDE_FOLLOW = "setting_hide_follow";
	public static final String KEY_CHAT_DISABLED = "setting_chat_disabled";
	public static final String KEY_CHAT_NOTIFICATION = "setting_chat_notification";
	public static final String KEY_INVITE_BLOCKED = "setting_invite_blocked";
	public static final String KEY_NOTIFICATION_MODE = "setting_notification_mode";
	public static final String KEY_PER_PAGE = "setting_per_page";

	/** The one light/dark pick: light unless the user chose the dark theme. */
	public static boolean isLightTheme(Context context) {
		// Stored as dark, read as light: the unset default false means light.
		return !PrefsUtil.getPrefs(context).getBoolean(KEY_DARK_THEME, false);
	}

	public static boolean hasCustomThemeColor(Context context) {
		// Uses contains rather than a sentinel, because every int, 0 included, is a valid ARGB
		// colour.
		return PrefsUtil.getPrefs(context).contains(KEY_THEME_COLOR);
	}

	/** The colour the user picked for the app (an ARGB value), or the given default. */
	public static int getCustomThemeColor(Context context, int defaultColor) {
		return PrefsUtil.getPrefs(context).getInt(KEY_THEME_COLOR, defaultColor);
	}

	public static boolean isShowAvatar(Context context) {
		return PrefsUtil.getPrefs(context).getBoolean(KEY_SHOW_AVATAR, true);
	}

	public static boolean isShowImage(Context context) {
		return PrefsUtil.getPrefs(context).getBoolean(KEY_SHOW_IMAGE, true);
	}

	/** Whether cards show the short content (preview) of a topic. */
	public static boolean isShowShortContent(Context context) {
		return PrefsUtil.getPrefs(context).getBoolean(KEY_SHOW_PREVIEW, true);
	}

	/** Whether follow buttons and follower lists are hidden. */
	public static boolean isFollowHidden(Context context) {
		return PrefsUtil.getPrefs(context).getBoolean(KEY_HIDE_FOLLOW, false);
	}

	public static boolean isChatDisabled(Context context) {
		return PrefsUtil.getPrefs(context).getBoolean(KEY_CHAT_DISABLED, false);
	}

	public static boolean isChatNotificationEnabled(Context context) {
		return PrefsUtil.getPrefs(context).getBoolean(KEY_CHAT_NOTIFICATION, true);
	}

	/** Whether the user turned off inviting forum users. */
	public static boolean isBlocked(Context context) {
		return PrefsUtil.getPrefs(context).getBoolean(KEY_INVITE_BLOCKED, false);
	}

	/** 0 shows every notification in the app, 1 only pushes. */
	public static int getNotificationMode(Context context) {
		// Any other stored value is returned as it is.
		return PrefsUtil.getPrefs(context).getInt(KEY_NOTIFICATION_MODE, 0);
	}

	/** Topics or posts a page. */
	public static int getDefaultPerPage(Context context) {
		// 20 until the user picks another count.
		return PrefsUtil.getPrefs(context).getInt(KEY_PER_PAGE, 20);
	}

	/** A switch stored under its own key (e.g. forum push settings); on until turned off. */
	public static boolean isSettingEnabled(Context context, String key) {
		// Unlike the fixed keys, every key here defaults to true, so an unset key reads as on; the
		// "push_" keys of AdvanceSettingActivity also default to true.
		return PrefsUtil.getPrefs(context).getBoolean(key, true);
	}
}
