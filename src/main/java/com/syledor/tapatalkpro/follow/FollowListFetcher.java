/*
 * Produces one page of users for a follow or liker list. For LIKES_LIST, fetch slices the maps
 * given to init into pages and calls back at once. For every other type, it builds a directory URL
 * from the type, adds either forum-user or account parameters plus paging, and turns the reply's
 * "list" array into UserBeans inside the HTTP callback. loadFollowList wraps fetch: it shifts the
 * page from 0-based to 1-based and drops users whose ids were set with setExistIds. init must come
 * before a LIKES_LIST fetch, or that page is empty.
 */
package com.syledor.tapatalkpro.follow;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches one page of a follow list: followers / following of an account or a forum user, or the
 * likers of a chat message from the directory; post likers come from the maps given to init.
 */
public final class FollowListFetcher {

    /** Receives one page; isLoadMore tells whether a further page may exist. */
    public interface OnFetchListener {
        void onSucceed(ArrayList<UserBean> users, boolean isLoadMore);
    }

    private final Activity activity;
    /**
     * Null until init, in which case a LIKES_LIST fetch delivers an empty page with isLoadMore
     * false.
     */
    private ArrayList<HashMap> userMaps;
    private ForumStatus forumStatus;

    public FollowListFetcher(Activity activity) {
        this.activity = activity;
    }

    /** The tag names the screen that asks. */
    public FollowListFetcher(Activity activity, String tag) {
        this(activity);
    }

    /** A whole page at once, less the users whose auid is in existIds. */
    public interface FollowListCallback {
        void onListLoaded(ArrayList<UserBean> users);
    }

    /**
     * Starts empty, so loadFollowList filters nothing until setExistIds is called; setExistIds
     * keeps the caller's own list, so later changes to it affect later filtering.
     */
    private ArrayList<String> existIds = new ArrayList<>();

    /** Ids (auid as text) that loadFollowList leaves out. */
    public void setExistIds(ArrayList<String> existIds) {
        this.existIds = existIds;
    }

    /** Like fetch, but page counts from 0. */
    public void loadFollowList(FollowListType type, int auid, int forumId, int forumUserId, int page, int pageSize,
                               String blogId, String likerAuids, final FollowListCallback callback) {
        // Page 0 from the caller becomes page 1 here, which fetch treats as the first page (start
        // 0 for likes).
        fetch(type, auid, forumId, forumUserId, page + 1, pageSize, blogId, likerAuids, new OnFetchListener() {
            @Override
            public void onSucceed(ArrayList<UserBean> users, boolean isLoadMore) {
                ArrayList<UserBean> result = new ArrayList<>();
                for (UserBean user : users) {
                    // Ids are compared as text: a user with auid 42 is dropped when existIds holds
                    // "42".
                    if (!existIds.contains(String.valueOf(user.getAuid()))) {
                        result.add(user);
                    }
                }
                // Filtering runs after paging, so a page can come back shorter than pageSize, or
                // empty, while more pages still exist; isLoadMore is not passed on.
                callback.onListLoaded(result);
            }
        });
    }

    /** The likers of a post ({userid, username} maps) and the forum they belong to. */
    public void init(ArrayList<HashMap> userMaps, ForumStatus forumStatus) {
        this.userMaps = userMaps;
        this.forumStatus = forumStatus;
    }

    public void fetch(FollowListType type, int auid, int forumId, int forumUserId, int page, int pageSize,
                      String blogId, String likerAuids, final OnFetchListener listener) {
        if (type == FollowListType.LIKES_LIST) {
            ArrayList<UserBean> users = new ArrayList<>();
            // Pages count from 1: page 2 with pageSize 20 gives start 20, so rows 20 to 39 are
            // read.
            int start = (page - 1) * pageSize;
            // Stops at the end of the list, so a page past the end yields an empty list rather
            // than an error.
            for (int i = start; userMaps != null && i < userMaps.size() && i < start + pageSize; i++) {
                HashMap map = userMaps.get(i);
                UserBean user = new UserBean();
                // userid may be any object; its text is parsed, and non-numeric text throws
                // NumberFormatException.
                user.setFuid(Integer.parseInt(String.valueOf(map.get("userid"))));
                Object name = map.get("username");
                // A byte[] name is decoded with the platform default charset; anything else goes
                // through String.valueOf, so a missing name becomes "null".
                user.setForumUsername(name instanceof byte[] ? new String((byte[]) name) : String.valueOf(name));
                users.add(user);
            }
            // More pages exist when items remain past this one: with 45 maps, page 2 of 20 gives
            // 40 < 45 (true), and page 3 gives 60 < 45 (false).
            listener.onSucceed(users, userMaps != null && start + pageSize < userMaps.size());
            return;
        }
        // This flag picks both the query parameters and the parser used on each returned row.
        final boolean forumUser = type == FollowListType.FORUM_PROFILE_FOLLOWERS || type == FollowListType.FORUM_PROFILE_FOLLOWING;
        String url;
        switch (type) {
            case AUID_PROFILE_FOLLOWERS:
            case FORUM_PROFILE_FOLLOWERS:
                url = UrlBuilder.buildDirectoryUrl(activity, "/api/user/followers");
                break;
            case AUID_PROFILE_FOLLOWING:
            case FORUM_PROFILE_FOLLOWING:
                url = UrlBuilder.buildDirectoryUrl(activity, "/api/user/following");
                break;
            case BLOG_LIKER_LIST:
                url = UrlBuilder.buildDirectoryUrl(activity, "/api/blog/likers") + "&blog_id=" + blogId;
                break;
            // Reached by CHAT_TEXT_LIKER_LIST, which asks for the accounts listed in likerAuids.
            default:
                url = UrlBuilder.buildDirectoryUrl(activity, "/api/user/list") + "&au_ids=" + likerAuids;
                break;
        }
        // Forum-user lists send fid and fuid; all other types, including blog and chat likers,
        // send target_au_id.
        url += forumUser ? "&fid=" + forumId + "&fuid=" + forumUserId : "&target_au_id=" + auid;
        // page is sent as received, so it is already 1-based when it comes through loadFollowList.
        url += "&page=" + page + "&per_page=" + pageSize;
        final int fid = forumId;
        final int size = pageSize;
        new HttpRequest(activity).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ArrayList<UserBean> users = new ArrayList<>();
                NetworkResponse result = NetworkResponse.parse(response);
                JSONArray list = result != null && result.isSuccess() && result.getData() != null
                        ? result.getData().optJSONArray("list") : null;
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject json = list.optJSONObject(i);
                    users.add(forumUser ? UserBean.optUserBeanFromGroupForum(fid, json.optString("forum_name"), json)
                            : UserBean.optUserBeanFromGroupTapatalk(json));
                }
                // isLoadMore is inferred from a full page: 20 rows with pageSize 20 gives true
                // even if the next page turns out empty. A failed or empty reply leaves list null,
                // so the listener still gets an empty page with false.
                listener.onSucceed(users, users.size() >= size);
            }
        });
    }
}
