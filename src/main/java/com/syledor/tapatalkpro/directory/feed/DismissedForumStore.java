package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The forums the user dismissed from the feed, kept in the preferences as a comma-separated id
 * list; the feed request sends them as dismiss_fid.
 */
final class DismissedForumStore {
    static final String KEY = "feed_dismissed_forum_ids";

    private final Context context;

    DismissedForumStore(Context context) {
        this.context = context;
    }

    ArrayList<String> getDismissedIds() {
        String ids = PrefsUtil.getPrefs(context).getString(KEY, "");
        ArrayList<String> list = new ArrayList<String>();
        // A missing or empty value gives an empty list rather than one empty id; parts are not
        // trimmed or checked.
        if (ids.length() > 0) {
            list.addAll(Arrays.asList(ids.split(",")));
        }
        return list;
    }
}
