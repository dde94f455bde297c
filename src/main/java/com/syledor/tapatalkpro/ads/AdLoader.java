package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a forum's ad units for a place in it (a subforum id, or a tab such as "latest") from the
 * directory, and keeps them for the forum and for the place (empty where the forum shows no ads).
 */
public class AdLoader {
    private static final String PREFS = "ads_config";

    private final Context context;

    public AdLoader(Context context) {
        this.context = context;
    }

    public void load(ForumStatus forumStatus, String place) {
        // Without a forum id nothing is fetched or stored.
        if (forumStatus == null || forumStatus.getId() == null) {
            return;
        }
        final int forumId = forumStatus.getId();
        // For example, forum 42 and "latest" give the key "42|latest"; the forum's own set sits
        // under "42".
        final String placeKey = forumId + "|" + place;
        String url = UrlBuilder.buildDirectoryUrl(context, "/api/forum/ads") + "&fid=" + forumId + "&place=" + place;
        new HttpRequest(context).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                // A failed or empty reply keeps whatever was stored before.
                if (reply == null || !reply.isSuccess() || reply.getData() == null) {
                    return;
                }
                // A place without ads ("off") keeps an empty set; the forum keeps its units.
                JSONArray ads = reply.getData().optJSONArray("ads");
                String stored = ads == null ? "[]" : ads.toString();
                String atPlace = reply.getData().optBoolean("off") ? "[]" : stored;
                // Every place's reply overwrites the forum key, so it holds the last set fetched
                // for the forum.
                prefs().edit().putString(placeKey, atPlace).putString(String.valueOf(forumId), stored).apply();
            }
        });
    }

    /** Loads only when nothing is kept for the place yet. */
    public void preload(ForumStatus forumStatus, String place) {
        // A place with any entry, even an empty one, is skipped, so a place turned off is not
        // asked again.
        if (forumStatus != null && forumStatus.getId() != null
                && !prefs().contains(forumStatus.getId() + "|" + place)) {
            load(forumStatus, place);
        }
    }

    /** The ad units kept for the place (null: the forum's latest set), or null when none were loaded. */
    public static List<TkForumAd> getAds(int forumId, String place) {
        String stored = prefs().getString(place == null ? String.valueOf(forumId) : forumId + "|" + place, null);
        if (stored == null) {
            return null;
        }
        List<TkForumAd> ads = new ArrayList<>();
        try {
            // A unit that fails to parse ends the read; the units before it are still returned.
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                ads.add(TkForumAd.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
        }
        return ads;
    }

    private static SharedPreferences prefs() {
        return TapatalkApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
