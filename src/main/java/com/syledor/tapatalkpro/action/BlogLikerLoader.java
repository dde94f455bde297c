/*
 * Requests the likers of one account's blog posts from the directory and groups them into sections
 * keyed by each section's type. Titles and user lists go into two SparseArrays that share those
 * type keys. The listener is called after every reply, with two empty arrays when nothing could be
 * read.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.util.SparseArray;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the likers of an account's blog posts in sections ({type, title, list}) from the directory.
 */
public final class BlogLikerLoader {

    public interface Listener {
        void onLoaded(SparseArray<String> titles, SparseArray<ArrayList<UserBean>> users);
    }

    private final Activity activity;

    public BlogLikerLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(int auid, final Listener listener) {
        // The account id is appended as target_au_id to the directory URL, which already carries a
        // query string.
        String url = UrlBuilder.buildDirectoryUrl(activity, "/api/blog/likers") + "&target_au_id=" + auid;
        new HttpRequest(activity).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                SparseArray<String> titles = new SparseArray<>();
                SparseArray<ArrayList<UserBean>> users = new SparseArray<>();
                NetworkResponse result = NetworkResponse.parse(response);
                // This is null when the reply did not parse, failed, or had no data. In that case
                // the loop below does not run.
                JSONArray sections = result != null && result.isSuccess() && result.getData() != null
                        ? result.getData().optJSONArray("sections") : null;
                for (int i = 0; sections != null && i < sections.length(); i++) {
                    JSONObject section = sections.optJSONObject(i);
                    // A missing type reads as 0. Two sections with the same type leave only the
                    // later one in both arrays.
                    int type = section.optInt("type");
                    ArrayList<UserBean> list = new ArrayList<>();
                    JSONArray array = section.optJSONArray("list");
                    for (int j = 0; array != null && j < array.length(); j++) {
                        // Each list entry becomes a UserBean through the group parser.
                        list.add(UserBean.optUserBeanFromGroupTapatalk(array.optJSONObject(j)));
                    }
                    titles.put(type, section.optString("title"));
                    users.put(type, list);
                }
                // The listener is called even on failure, so an empty result looks the same as an
                // account with no likers.
                listener.onLoaded(titles, users);
            }
        });
    }
}
