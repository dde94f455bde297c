/*
 * Runs a username search limited to followed users against a remote endpoint and turns the JSON
 * reply into a flat list of labelled user items. searchFollowing builds the authorized parameter
 * map and posts it, and the callback hands the reply to parseSearchResult. That method walks the
 * first user group and then each forum group, labelling every item with its group name. Users
 * flagged as followed are handed to a shared cache before the list reaches the listener.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSearchItem;
import com.syledor.tapatalkpro.cache.FollowingUserCache;
import com.syledor.tapatalkpro.net.HttpClientFactory;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FollowingUserSearch {

    Context appContext;

    public FollowingUserSearch(Context appContext) {
        // Only the application context is kept, so an Activity passed in is not retained by the
        // pending request callback.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Builds the grouped result list from the search response and caches the users
     * that are already followed.
     */
    private List<UserSearchItem> parseSearchResult(JSONObject response) {
        // Followed users from both groups collect here so the cache receives one combined list per
        // response.
        List<UserBean> followingUsers = new ArrayList<>();
        List<UserSearchItem> results = new ArrayList<>();
        // Either group may be missing: without "tapatalk" only the forum groups are read.
        if (response.has("tapatalk") || response.has("forums")) {
            JSONArray tapatalkUsers = response.optJSONArray("tapatalk");
            if (tapatalkUsers != null && tapatalkUsers.length() > 0) {
                for (int i = 0; i < tapatalkUsers.length(); i++) {
                    UserBean bean = UserBean.optUserBeanFromGroupTapatalk(tapatalkUsers.optJSONObject(i));
                    if (bean != null) {
                        // Items from the first group all share one label taken from a string
                        // resource, not a forum name.
                        results.add(new UserSearchItem(appContext.getString(R.string.hello_tapatalk), bean));
                        if (bean.isFollowing()) {
                            followingUsers.add(bean);
                        }
                    }
                }
            }
            JSONArray forums = response.optJSONArray("forums");
            if (forums != null && forums.length() > 0) {
                for (int i = 0; i < forums.length(); i++) {
                    JSONObject forum = forums.optJSONObject(i);
                    // Missing keys fall back to opt defaults, so a forum without an id or name is
                    // still parsed.
                    int forumId = forum.optInt("fid");
                    String forumName = forum.optString("forum_name");
                    JSONArray items = forum.optJSONArray("items");
                    if (items != null && items.length() > 0) {
                        for (int j = 0; j < items.length(); j++) {
                            UserBean bean = UserBean.optUserBeanFromGroupForum(forumId, forumName, items.optJSONObject(j));
                            if (bean != null) {
                                results.add(new UserSearchItem(forumName, bean));
                                if (bean.isFollowing()) {
                                    followingUsers.add(bean);
                                }
                            }
                        }
                    }
                }
            }
        }
        // This also runs when the response has neither group, in which case the cache is given an
        // empty list.
        FollowingUserCache.getInstance().saveFollowingUsers(followingUsers);
        return results;
    }

    public final void searchFollowing(String searchText, int page, boolean isPrivate,
                                      SearchResultListener followingSearchListener) {
        // Search fields are put after the authorized parameters, so a key present in both takes
        // the search value.
        HashMap<String, Object> map = HttpClientFactory.getInstance(appContext).authorizedParams().toMap();
        map.put("username", searchText);
        map.put("page", page);
        map.put("search_following", 1);
        new HttpRequest(appContext).post("https://apis.forumapp.example/api/username/group_search", map,
                new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // The search text is passed back so the listener can match the result to
                        // the query that produced it. A failed request (null) leaves the list and
                        // the cache as they are.
                        if (response != null) {
                            // The cache is updated inside parseSearchResult before the listener
                            // receives the list.
                            followingSearchListener.onSearchResult(searchText, parseSearchResult((JSONObject) response));
                        }
                    }
                });
    }
}
