/*
 * Records unfollows as preference entries and tracks each one as an Unfollow event; forum
 * unfollows are keyed by forum and user so isInvited can test for them later.
 */
package com.syledor.tapatalkpro.action.social;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;

/**
 * Records unfollows; a forum user once followed and dropped has been through the invite already.
 */
public final class FollowTrackAction {

	public static void trackTapatalkUnfollow(Context context, int auid, String username) {
		trackUnfollow(context, auid, username);
	}

	public static void trackUnfollow(Context context, int auid, String username) {
		// Keyed by account id, e.g. auid 55 writes unfollow_au_55 with the username; isInvited
		// never reads these entries.
		PrefsUtil.getPrefs(context).edit().putString("unfollow_au_" + auid, username).apply();
		TapatalkTracker.getInstance().trackEvent("Unfollow", TrackerType.ALL);
	}

	public static void trackForumUnfollow(Context context, ForumStatus forumStatus, int fuid, String username) {
		// E.g. forum 12 and fuid 34 write unfollow_12_34; a later call for the same pair
		// overwrites the stored name.
		PrefsUtil.getPrefs(context).edit().putString("unfollow_" + forumStatus.getForumId() + "_" + fuid, username).apply();
		TapatalkTracker.getInstance().trackEvent("Unfollow", TrackerType.ALL);
	}

	public static boolean isInvited(Context context, ForumStatus forumStatus, int fuid) {
		// Only the key's presence counts, not the username stored under it.
		return PrefsUtil.getPrefs(context).contains("unfollow_" + forumStatus.getForumId() + "_" + fuid);
	}
}
