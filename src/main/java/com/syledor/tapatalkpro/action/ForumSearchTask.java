/*
 * Builds a tag search URL from a keyword and a result limit, sends it to the directory, and turns
 * the reply's data.tags array into InterestTags. Failures go to onSearchError with a message map,
 * and results go to onSearchSuccess, each with the keyword passed back.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Searches the directory's interest tags by keyword (tag/search), at most limit of them.
 */
public class ForumSearchTask {

    private final Activity activity;
    /**
     * Defaults to 20. Set it before search, since it is read both when the URL is built and when
     * the tags are cut off.
     */
    private int limit = 20;

    public ForumSearchTask(Activity activity) {
        this.activity = activity;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** The tags found, or an error with the reply's message ("message") when the search failed. */
    public void search(final String keyword, final SearchListener<InterestTag, Map<String, String>> listener) {
        // The keyword is URL-encoded, so "mountain bikes" is sent as mountain%20bikes.
        String url = UrlBuilder.buildDirectoryUrl(activity, "/api/tag/search") + "&keyword=" + Uri.encode(keyword)
                + "&per_page=" + limit;
        new HttpRequest(activity).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // The reply is expected to be a JSONObject and is read directly, not through
                // NetworkResponse.
                JSONObject json = (JSONObject) response;
                Map<String, String> result = new HashMap<>();
                if (json == null || !json.optBoolean("status") || json.optJSONObject("data") == null) {
                    // The error text comes from the reply's description field, or is empty when
                    // there was no reply. The list argument is null.
                    result.put("message", json == null ? "" : json.optString("description"));
                    listener.onSearchError(null, result, keyword);
                    return;
                }
                ArrayList<InterestTag> tags = new ArrayList<>();
                JSONArray found = json.optJSONObject("data").optJSONArray("tags");
                // The limit is also applied here, so extra tags in the reply are dropped.
                for (int i = 0; found != null && i < found.length() && i < limit; i++) {
                    tags.add(InterestTag.getTag(found.optJSONObject(i)));
                }
                // On success the map passed back is empty.
                listener.onSearchSuccess(tags, result, keyword);
            }
        });
    }
}
