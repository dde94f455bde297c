/*
 * Requests a forum's info from the directory by id and hands back the parsed TapatalkForum, or
 * null, to the callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONObject;

/**
 * Fetches a forum's TapatalkForum from the directory by its id.
 */
public final class ForumFetcher {

    /** Gets the fetched forum, or null when the directory has none or the request failed. */
    public interface ForumFetcherCallback {
        void onFetched(TapatalkForum forum);
    }

    private final Context context;

    public ForumFetcher(Context context) {
        // Keeps the application context when there is one, so a pending request holds no screen.
        // Otherwise it falls back to the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void fetchForum(String forumId, final ForumFetcherCallback callback) {
        new HttpRequest(context).get(UrlBuilder.buildForumInfoUrl(context, forumId), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                // Each step passes null on when its input is missing. A failed or unparsed reply,
                // no data, or no forum object all end in onFetched(null).
                JSONObject data = reply != null && reply.isSuccess() ? reply.getData() : null;
                JSONObject forum = data == null ? null : data.optJSONObject("forum");
                callback.onFetched(forum == null ? null : TapatalkForum.getForum(forum));
            }
        });
    }
}
