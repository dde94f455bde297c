package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.cache.TkForumAd;

/**
 * Counts the impressions and clicks of ads per forum and network, in the preferences "ad_tracker"
 * under "impression|FORUM|TYPE" and "click|FORUM|TYPE" (with "|PLACE" when a place is given).
 */
public class AdTracker {
    private final SharedPreferences prefs;

    public AdTracker(Context context) {
        prefs = context.getSharedPreferences("ad_tracker", Context.MODE_PRIVATE);
    }

    public void record(int forumId, TkForumAd ad, String place) {
        count("impression", forumId, ad, place);
    }

    public void recordClick(int forumId, TkForumAd ad, String place) {
        count("click", forumId, ad, place);
    }

    private void count(String event, int forumId, TkForumAd ad, String place) {
        // For example, a click on forum 42's admob unit in "latest" counts under
        // "click|42|admob|latest".
        String key = event + "|" + forumId + "|" + ad.getType() + (place == null ? "" : "|" + place);
        // apply writes in the background, but the new count is visible to getInt at once.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
