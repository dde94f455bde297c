package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;

/**
 * Tells whether the app is signed in to a forum: a forum account is signed in when it has a user id there.
 */
public class ForumAuthChecker {

	public interface Callback {
		void onChecked(boolean signedIn);
	}

	private final Context context;

	public ForumAuthChecker(Context context) {
		this.context = context;
	}

	public void check(Activity activity, Callback callback, String forumUrl, String userId) {
		// Decided at once from the arguments, without a network call, so the callback runs before
		// check returns.
		callback.onChecked(!StringUtils.isEmpty(forumUrl) && !StringUtils.isEmpty(userId));
	}
}
