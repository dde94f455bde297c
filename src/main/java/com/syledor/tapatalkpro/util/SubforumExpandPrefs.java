package com.syledor.tapatalkpro.util;

import android.content.Context;

/** Reads whether a followed forum's subforums are folded away in the forums tab (PrefsUtil.setForumCollapsed). */
public final class SubforumExpandPrefs {

    private SubforumExpandPrefs() {
    }

    public static boolean isCollapsed(Context context, Integer forumId) {
        // A forum that was never set reads as expanded. A null id reads the key
        // "forum_collapsed_null".
        return PrefsUtil.getPrefs(context).getBoolean("forum_collapsed_" + forumId, false);
    }
}
