package com.syledor.tapatalkpro.action.social;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserStats;

/**
 * Keeps the signed-in account's stored follow count in step with follows made in lists; follows a user.
 */
public final class FollowHelper {

    private FollowHelper() {
    }

    /** One account fewer followed (the Me tab's following count). */
    public static void removeFollowing(Context context, int auid, String username) {
        UserStats stats = UserStats.getInstance(context);
        // Floored at 0, so a count already at 0 stays 0 rather than going negative.
        stats.setFollowingCount(Math.max(0, stats.getFollowingCount() - 1));
    }

    /** Follows the user (auid) and counts one account more followed. */
    public static void followUser(Context context, String auid, String username, SimpleFollowCallback callback) {
        // The stored count rises here, not in the callback, so it goes up whatever the request's
        // outcome.
        new SimpleFollowAction(context).followUser("", "", auid, callback);
        UserStats stats = UserStats.getInstance(context);
        stats.setFollowingCount(stats.getFollowingCount() + 1);
    }
}
