/*
 * Fetches interest tags from the directory's tag search, optionally narrowed by a keyword, and
 * hands them to the callback as a list. A reply without a data object gives null; a data object
 * without tags gives an empty list.
 */
package com.syledor.tapatalkpro.action.signup;

import android.app.Activity;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the directory's interest tags to pick from before sign-up (tag/search); a null keyword
 * gives them all.
 */
public class ActionRunner {

    public interface Callback {
        /** The tags, or null when the load failed. */
        void onTagsLoaded(ArrayList<InterestTag> tags);
    }

    private final Activity activity;

    public ActionRunner(Activity activity) {
        this.activity = activity;
    }

    public void execute(String keyword, final Callback callback) {
        // Only a null keyword leaves the URL unchanged; any other keyword, even an empty one, is
        // added encoded, e.g. "rc cars" becomes keyword=rc%20cars.
        String url = UrlBuilder.buildDirectoryUrl(activity, "/api/tag/search")
                + (keyword == null ? "" : "&keyword=" + Uri.encode(keyword));
        new HttpRequest(activity).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                JSONObject data = response == null ? null : ((JSONObject) response).optJSONObject("data");
                if (data == null) {
                    callback.onTagsLoaded(null);
                    return;
                }
                ArrayList<InterestTag> tags = new ArrayList<>();
                JSONArray found = data.optJSONArray("tags");
                for (int i = 0; found != null && i < found.length(); i++) {
                    // One tag is built per array entry, keeping the reply's order.
                    tags.add(InterestTag.getTag(found.optJSONObject(i)));
                }
                callback.onTagsLoaded(tags);
            }
        });
    }
}
