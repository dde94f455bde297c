/*
 * Requests one page of the directory feed, turns each JSON card into a bean chosen by its
 * feed_type, and reports the page to a FeedLoaderListAction. The list is told before the request
 * starts, gets the next-page token, and then gets the cards, no data, or an error. Trending and
 * explore cards also have their item lists saved to CacheStore. The static card method is shared
 * with ForumFeedRequest, so both feeds map cards the same way.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.CacheStore;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of the directory feed (feed/list) and hands its cards to the list.
 */
public final class FeedLoader {
    /**
     * Maps snake_case keys to camelCase fields, so feed_type fills feedType. One instance is
     * shared by every load.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final Context context;
    /**
     * Marks a pull-to-refresh load, but only its first page is passed on as a refresh.
     */
    private final boolean refresh;

    public FeedLoader(Context context, boolean refresh) {
        this.context = context;
        this.refresh = refresh;
    }

    /** What the feed list does with a page. */
    public interface FeedLoaderListAction {
        void onPreListShow();

        /**
         * Gets the page's cards, the refresh flag, the reply's message, the time the page was
         * shown, and a forum id.
         */
        void onListShow(ArrayList<Object> list, boolean refresh, String message, long time, String forumId);

        void onGetFeedToken(String feedToken);

        void noData();

        void onError(String errorMessage);
    }

    public void request(String url, final int page, String token, final FeedLoaderListAction action) {
        // Called before the request is sent, on the caller's thread.
        action.onPreListShow();
        // The url must already hold a query string, since page and token are appended with &. For
        // page 2 and token abc this adds &page=2&token=abc. A null token adds nothing.
        url = url + "&page=" + page + (token == null ? "" : "&token=" + token);
        new HttpRequest(context).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                if (reply == null || !reply.isSuccess() || reply.getData() == null) {
                    // A reply that could not be parsed gives an empty message rather than null.
                    action.onError(reply == null ? "" : reply.getMessage());
                    return;
                }
                JSONObject data = reply.getData();
                // Gives null when the reply has no token key, so the list can tell that no next
                // token was returned.
                action.onGetFeedToken(data.has("token") ? data.optString("token") : null);
                JSONArray feeds = data.optJSONArray("feeds");
                ArrayList<Object> list = new ArrayList<Object>();
                for (int i = 0; feeds != null && i < feeds.length(); i++) {
                    // Each card is converted for the list and, if it is a trending or explore
                    // card, its items are also cached.
                    list.add(card(feeds.optJSONObject(i)));
                    keepList(feeds.optJSONObject(i));
                }
                // An empty page goes to noData instead of onListShow.
                if (list.isEmpty()) {
                    action.noData();
                } else {
                    // The refresh flag passed on is true only for page 1 of a refresh loader, so a
                    // refreshing loader asking for page 2 passes false. The forum id is always
                    // null here.
                    action.onListShow(list, refresh && page == 1, reply.getMessage(), System.currentTimeMillis(), null);
                }
            }
        });
    }

    /**
     * The trending (trend_tags) and explore (category) cards bring their lists: they are kept where the
     * feed list reads them, the trending topics and the interest tags of the account.
     */
    private void keepList(JSONObject card) {
        String type = card.optString("feed_type");
        JSONArray data = card.optJSONArray("data");
        // Since && binds before ||, this returns when the card has no data array or its type is
        // neither trend_tags nor category.
        if (data == null || !type.equals("trend_tags") && !type.equals("category")) {
            return;
        }
        ArrayList<Object> items = new ArrayList<Object>();
        for (int i = 0; i < data.length(); i++) {
            // Category items become InterestTags, and trend_tags items become Topics.
            items.add(type.equals("category") ? InterestTag.getTag(data.optJSONObject(i))
                    : GSON.fromJson(data.optJSONObject(i).toString(), Topic.class));
        }
        // The key is chosen by the card type and passed through CacheStore.getKey before the list
        // is saved.
        CacheStore.saveList(context, CacheStore.getKey(context, type.equals("category")
                ? "feedlist_recommend_category_data_cache_key660" : "feedlist_google_trending_data_cache_key660"), items);
    }

    /**
     * One card of the feed, by its feed_type: blogs, forum follows and liked chat photos have their
     * own beans, the recommendation cards (recommend_forums, people, trendinglist, blogs) carry a
     * list of forums, users, topics or blogs; every other kind is a topic card.
     */
    static Object card(JSONObject card) {
        String type = card.optString("feed_type");
        if (type.equals("blog") || type.equals("like_blog") || type.equals("tag_blog")) {
            // All three blog kinds map to the same BlogListItem bean.
            return GSON.fromJson(card.toString(), BlogListItem.class);
        } else if (type.equals("follows_forum_feed") || type.equals("follows_subforum_feed")) {
            FeedFollowForumBean follow = GSON.fromJson(card.toString(), FeedFollowForumBean.class);
            // The nested forum object is parsed separately, because Gson does not build a
            // TapatalkForum from it.
            follow.setTapatalkForum(TapatalkForum.getForum(card.optJSONObject("forum")));
            return follow;
        } else if (type.equals("follows_like_chat_photo")) {
            return GSON.fromJson(card.toString(), LikePhotoInfoBean.class);
        } else if (type.equals("recommend_forums") || type.equals("people") || type.equals("trendinglist")
                || type.equals("blogs")) {
            // The header fields are copied under the model's own field names and then
            // round-tripped through a plain Gson without the naming policy. This means the map
            // keys must match FeedRecommendDataModel's fields exactly.
            Map<String, String> named = new HashMap<String, String>();
            named.put("feedType", type);
            named.put("forumID", card.optString("forum_id"));
            named.put("forumName", card.optString("forum_name"));
            named.put("flogo", card.optString("forum_logo"));
            named.put("fheaderImage", card.optString("header_img_url"));
            FeedRecommendDataModel model = new Gson().fromJson(new Gson().toJson(named), FeedRecommendDataModel.class);
            JSONArray data = card.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // The card type chooses the item bean. Trendinglist items fall through to the last
                // branch and become Topics.
                if (type.equals("recommend_forums")) {
                    model.getDataList().add(TapatalkForum.getForum(item));
                } else if (type.equals("people")) {
                    // Each user gets the card's forum id and forum name along with its own JSON.
                    model.getDataList().add(UserBean.optUserBeanFromGroupForum(card.optInt("forum_id"), card.optString("forum_name"), item));
                } else if (type.equals("blogs")) {
                    model.getDataList().add(GSON.fromJson(item.toString(), BlogListItem.class));
                } else {
                    model.getDataList().add(GSON.fromJson(item.toString(), Topic.class));
                }
            }
            return model;
        }
        // Any feed_type not matched above, including an empty one, is parsed as a Topic.
        return GSON.fromJson(card.toString(), Topic.class);
    }
}
