/*
 * Requests one page of a forum's feed from the directory. It converts each card with
 * FeedLoader.card, then reports the cards and the reply's last_time, or a failure message. Unlike
 * FeedLoader, it caches no lists and reads no token.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Loads a page of a forum's own feed from the directory (/api/forum/feed): its cards and the time
 * of its newest one.
 */
public final class ForumFeedRequest {

    public interface Callback {
        void onFeedLoaded(ArrayList<Object> cards, long lastTime);

        void onFeedFailed(String message);
    }

    private final Activity activity;

    public ForumFeedRequest(Activity activity) {
        this.activity = activity;
    }

    public void fetchFeed(int forumId, int page, long lastTime, final Callback callback) {
        // The forum id, page number and lastTime from the previous page are appended to a URL that
        // already has a query string.
        String url = UrlBuilder.buildDirectoryUrl(activity, "/api/forum/feed") + "&fid=" + forumId + "&page=" + page
                + "&last_time=" + lastTime;
        new HttpRequest(activity).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                if (reply == null || !reply.isSuccess() || reply.getData() == null) {
                    // A reply that could not be parsed gives an empty message rather than null.
                    callback.onFeedFailed(reply == null ? "" : reply.getMessage());
                    return;
                }
                ArrayList<Object> cards = new ArrayList<Object>();
                JSONArray feeds = reply.getData().optJSONArray("feeds");
                for (int i = 0; feeds != null && i < feeds.length(); i++) {
                    // The same card mapping as the main feed, so an unknown feed_type also becomes
                    // a Topic here.
                    cards.add(FeedLoader.card(feeds.optJSONObject(i)));
                }
                // last_time reads as 0 when the reply lacks it.
                callback.onFeedLoaded(cards, reply.getData().optLong("last_time"));
            }
        });
    }
}
