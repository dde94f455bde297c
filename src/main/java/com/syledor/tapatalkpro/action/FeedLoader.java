package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads one page of the directory feed (feed/list) and hands its cards to the list.
 */
public final class FeedLoader {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final Context context;
    private final boolean refresh;

    public FeedLoader(Context context, boolean refresh) {
        this.context = context;
        this.refresh = refresh;
    }

    /** What the feed list does with a page. */
    public interface FeedLoaderListAction {
        void onPreListShow();

        void onListShow(ArrayList<Object> list, boolean refresh, String message, long time, String forumId);

        void onGetFeedToken(String feedToken);

        void noData();

        void onError(String errorMessage);
    }

    public void request(String url, final int page, String token, final FeedLoaderListAction action) {
        action.onPreListShow();
        url = url + "&page=" + page + (token == null ? "" : "&token=" + token);
        new HttpRequest(context).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                if (reply == null || !reply.isSuccess() || reply.getData() == null) {
                    action.onError(reply == null ? "" : reply.getMessage());
                    return;
                }
                JSONObject data = reply.getData();
                action.onGetFeedToken(data.has("token") ? data.optString("token") : null);
                JSONArray feeds = data.optJSONArray("feeds");
                ArrayList<Object> list = new ArrayList<Object>();
                for (int i = 0; feeds != null && i < feeds.length(); i++) {
                    list.add(GSON.fromJson(feeds.optJSONObject(i).toString(), Topic.class));
                }
                if (list.isEmpty()) {
                    action.noData();
                } else {
                    action.onListShow(list, refresh && page == 1, reply.getMessage(), System.currentTimeMillis(), null);
                }
            }
        });
    }
}
