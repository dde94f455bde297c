package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Per-forum signature settings, stored in the default preferences as "<forumId>|<key>".
 */
public class SignatureHelper {

    /** The stored value of the key for this forum, or null when none is set. */
    public static String getValue(Context context, ForumStatus forumStatus, String key) {
        // Forum "42" and key "sig" read "42|sig" from the same default file that
        // PrefsUtil.getPrefs uses.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(forumStatus.getForumId() + "|" + key, null);
    }
}
