package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.PrefsUtil;

import java.util.ArrayList;

/**
 * A forum's feed settings kept on the device: trending subscription and its notification, and
 * whether interest tags show in the feed.
 */
public final class ForumSettingsHelper {

    private ForumSettingsHelper() {
    }

    /**
     * Stored apart from the subscribed flag; setting one never clears the other.
     */
    public static void setTrendingUnsubscribed(Context context, String forumId, boolean unsubscribed) {
        // One key per forum, e.g. "trending_unsubscribed_12".
        PrefsUtil.getPrefs(context).edit().putBoolean("trending_unsubscribed_" + forumId, unsubscribed).apply();
    }

    public static void setTrendingSubscribed(Context context, String forumId, boolean subscribed) {
        PrefsUtil.getPrefs(context).edit().putBoolean("trending_subscribed_" + forumId, subscribed).apply();
    }

    public static void setTrendingNotification(Context context, String forumId, boolean notify) {
        PrefsUtil.getPrefs(context).edit().putBoolean("trending_notification_" + forumId, notify).apply();
    }

    /** Keeps whether each tag shows in the feed. */
    public static void saveInterestTags(Context context, ArrayList<InterestTag> tags) {
        // One editor for all tags, so they are all written in a single apply.
        SharedPreferences.Editor editor = PrefsUtil.getPrefs(context).edit();
        for (InterestTag tag : tags) {
            // Tags with the same text share a key; the last one in the list wins.
            editor.putBoolean("interest_tag_in_feed_" + tag.getTag(), tag.isShowInFeed());
        }
        editor.apply();
    }
}
