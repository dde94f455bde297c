package com.syledor.tapatalkpro.action.social;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserStats;

/**
 * Keeps the signed-in account's stored follow count in step with follows made in lists.
 */
public final class FollowHelper {

    private FollowHelper() {
    }

    /** One account fewer followed (the Me tab's following count). */
    public static void removeFollowing(Context context, int auid, String username) {
        UserStats stats = UserStats.getInstance(context);
        stats.setFollowingCount(Math.max(0, stats.getFollowingCount() - 1));
    }
}
