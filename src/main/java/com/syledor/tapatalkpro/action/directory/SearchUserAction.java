/*
 * Sends a user search with keyword and page to the directory and flattens the answer into one list
 * of users for the callback. Directory accounts from the tapatalk array come first, followed by
 * each forum's matching users in the order the forums arrive; a reply that is missing or has a
 * false status yields null instead.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.HttpClientFactory;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/** Searches the directory's users by name: its accounts, then the users of each forum. */
public class SearchUserAction {

    public interface SearchUserCallback {
        /** The users found, or null when the search failed. */
        void onResult(ArrayList<UserBean> users);
    }

    private final Context context;

    public SearchUserAction(Context context) {
        this.context = context;
    }

    public void search(String keyword, int page, final SearchUserCallback callback) {
        // The client's authorized parameters are the base map; username and page are put on top of
        // it, replacing any entries of the same name.
        HashMap<String, Object> params = HttpClientFactory.getInstance(context).authorizedParams().toMap();
        params.put("username", keyword);
        params.put("page", page);
        new HttpRequest(context).post("https://apis.forumapp.example/api/username/group_search", params, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                if (json == null || !json.optBoolean("status")) {
                    callback.onResult(null);
                    return;
                }
                ArrayList<UserBean> users = new ArrayList<>();
                JSONArray accounts = json.optJSONArray("tapatalk");
                // The null test sits in the loop condition, so an absent tapatalk array adds
                // nothing rather than failing.
                for (int i = 0; accounts != null && i < accounts.length(); i++) {
                    users.add(UserBean.optUserBeanFromGroupTapatalk(accounts.optJSONObject(i)));
                }
                JSONArray forums = json.optJSONArray("forums");
                for (int i = 0; forums != null && i < forums.length(); i++) {
                    JSONObject forum = forums.optJSONObject(i);
                    JSONArray items = forum.optJSONArray("items");
                    for (int j = 0; items != null && j < items.length(); j++) {
                        // Each forum user carries its forum's fid and forum_name, e.g. two
                        // accounts plus one forum holding three items give five users, the two
                        // accounts first.
                        users.add(UserBean.optUserBeanFromGroupForum(forum.optInt("fid"), forum.optString("forum_name"), items.optJSONObject(j)));
                    }
                }
                callback.onResult(users);
            }
        });
    }
}
