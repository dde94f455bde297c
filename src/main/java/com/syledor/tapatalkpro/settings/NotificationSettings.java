package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

/** Whether a forum's pushes are shown on this device. */
public final class NotificationSettings {

    private NotificationSettings() {
    }

    public static void setForumPushEnabled(Context context, String forumId, boolean enabled) {
        // One key per forum, e.g. "forum_push_12".
        PrefsUtil.getPrefs(context).edit().putBoolean("forum_push_" + forumId, enabled).apply();
    }
}
