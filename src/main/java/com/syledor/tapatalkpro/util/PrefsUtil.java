package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * The app's shared preferences and their keys.
 */
public class PrefsUtil {

	public static final String KEY_FROM_ONBOARDING = "from_onboarding";
	public static final String KEY_PENDING_REGISTER = "pending_register";
	public static final String KEY_SIGNED_UP = "signed_up";
	public static final String KEY_SILENT_JOIN = "silent_join";
	public static final String KEY_SOCIAL_TYPE = "social_type";
	public static final String PREF_DISABLE_USER_INFO = "disable_user_info";
	public static final String NETWORK_BLOCK_LAST_SHOW_TIME = "network_block_last_show_time";
	public static final String NOTIFICATION_RECORD_KEY = "notification_record";
	public static final String NOTIFICATION_TAB = "notification_tab";
	public static final String SHOW_NOTIFICATION_TIP = "show_notification_tip";
	public static final String NEW_YOU_NOTIFICATION = "new_you_notification";
	public static final String NEW_SUB_NOTIFICATION = "new_sub_notification";
	public static final String FIRST_EDITPROFILE = "first_editprofile";
	public static final String FIRST_ENTERFORUM = "first_enterforum";
	public static final String FIRST_SUB_IN_NOTIFICATION = "first_sub_in_notification";
	public static final String CHAT_LAST_REFRESH = "chat_last_refresh";
	public static final String INBOX_LAST_REFRESH = "inbox_last_refresh";
	public static final String PENDING_MESSAGE_FORUMS = "pending_message_forums";
	public static final String SHOWED_PLAY_SERVICES_DIALOG = "showed_google_play_services_dialog";

	/** The app's default shared preferences. */
	public static SharedPreferences getPrefs(Context context) {
		// Going through the application context gives every caller the same default preferences
		// file, whatever context it passes.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/** Whether the missing-Play-services dialog has been shown once already. */
	public static boolean hasShownPlayServicesDialog(Context context) {
		return getPrefs(context).getBoolean(SHOWED_PLAY_SERVICES_DIALOG, false);
	}

	/** Whether a forum's topic lists show unread topics only. */
	public static boolean isShowUnreadOnly(Context context, String forumId) {
		// Each forum gets its own key, e.g. forum "12" reads "show_unread_only_12"; a null forumId
		// reads "show_unread_only_null".
		return getPrefs(context).getBoolean("show_unread_only_" + forumId, false);
	}

	public static void setShowUnreadOnly(Context context, String forumId, boolean unreadOnly) {
		getPrefs(context).edit().putBoolean("show_unread_only_" + forumId, unreadOnly).apply();
	}

	/** Remembers whether a followed forum's subforums are folded away in the forums tab. */
	public static void setForumCollapsed(Context context, Integer forumId, boolean collapsed) {
		// forumId is an Integer, so a null id is stored under "forum_collapsed_null" and shared by
		// every such call.
		getPrefs(context).edit().putBoolean("forum_collapsed_" + forumId, collapsed).apply();
	}

	/** The time (ms) up to which the user has read the chat room, 0 when never. */
	public static long getTimestamp(Context context, String roomId) {
		return getPrefs(context).getLong("room_read_time_" + roomId, 0);
	}

	/** Stores the time (ms) up to which the user has read the chat room; a null context means the app's. */
	public static void saveRoomReadTime(Context context, String roomId, long time) {
		getPrefs(context != null ? context : TapatalkApp.getInstance()).edit().putLong("room_read_time_" + roomId, time).apply();
	}

	/** The id of the latest message the room list showed for the room, "" when none. */
	public static String getRoomMsgId(Context context, String roomId) {
		return getPrefs(context).getString("room_msg_id_" + roomId, "");
	}

	/**
	 * The message id comes before the room id here, unlike the other room methods; swapping them
	 * stores under the wrong key.
	 */
	public static void saveRoomMsgId(Context context, String msgId, String roomId) {
		getPrefs(context).edit().putString("room_msg_id_" + roomId, msgId).apply();
	}

	/** Stores the room's hide status in the inbox, as ChatThreads.updateHideStatus sets it. */
	public static void saveHideStatus(Context context, String roomId, int status) {
		getPrefs(context).edit().putInt("room_hide_status_" + roomId, status).apply();
	}

	/** Whether the account follows the user (auid): he is in its stored following list. */
	public static boolean isUserFollowed(Context context, String auid, String forumId, String forumUserId) {
		// The following list is cached under "search_following_url" plus the signed-in account's
		// auid, so it is per account.
		Object following = com.syledor.tapatalkpro.cache.CacheManager.getInstance(context)
				.get("search_following_url" + com.syledor.tapatalkpro.bean.UserSession.getInstance().getAuid());
		// Nothing cached, or a cached value that is not a list, counts as not followed.
		if (following instanceof java.util.List) {
			for (Object user : (java.util.List) following) {
				// Every entry must be a UserBean or the cast throws; ids compare as text, so a
				// null auid on an entry becomes "null".
				if (String.valueOf(((com.syledor.tapatalkpro.bean.UserBean) user).getAuid()).equals(auid)) {
					return true;
				}
			}
		}
		return false;
	}
}
