/*
 * Requests the directory's user/recommend list for a set of forum ids and builds a map from forum
 * name to UserBean list, each bean made from the user's JSON with that forum's fid and name. The
 * map, or null on failure, reaches the caller's Callback from inside the HTTP response callback.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the people the directory recommends to follow for some forums (user/recommend), grouped
 * under each forum's name.
 */
public class RecommendPeopleLoader {

    public interface Callback {
        /** The people by forum name; null when the load failed. */
        void onLoaded(HashMap<String, ArrayList<UserBean>> people);
    }

    private final Activity activity;

    public RecommendPeopleLoader(Activity activity) {
        this.activity = activity;
    }

    /** fids: forum ids joined with commas. */
    public void load(String fids, final Callback callback) {
        // fids is appended as given and is not encoded here, e.g. "12,34" gives "&fids=12,34".
        String url = UrlBuilder.buildDirectoryUrl(activity, "/api/user/recommend") + "&fids=" + fids;
        new HttpRequest(activity).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // A null response or a reply without a "data" object ends with onLoaded(null);
                // otherwise the result is a map, never null.
                JSONObject data = response == null ? null : ((JSONObject) response).optJSONObject("data");
                if (data == null) {
                    callback.onLoaded(null);
                    return;
                }
                HashMap<String, ArrayList<UserBean>> people = new HashMap<>();
                JSONArray forums = data.optJSONArray("forums");
                // A missing "forums" array skips the loop and gives an empty map.
                for (int i = 0; forums != null && i < forums.length(); i++) {
                    JSONObject forum = forums.optJSONObject(i);
                    ArrayList<UserBean> users = new ArrayList<>();
                    JSONArray items = forum.optJSONArray("users");
                    for (int j = 0; items != null && j < items.length(); j++) {
                        users.add(UserBean.optUserBeanFromGroupForum(forum.optInt("fid"), forum.optString("forum_name"),
                                items.optJSONObject(j)));
                    }
                    // Forums without users are left out, and two forums with the same forum_name
                    // keep only the later one's users, since put replaces the earlier entry.
                    if (!users.isEmpty()) {
                        people.put(forum.optString("forum_name"), users);
                    }
                }
                callback.onLoaded(people);
            }
        });
    }
}
