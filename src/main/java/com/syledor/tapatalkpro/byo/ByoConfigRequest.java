/*
 * Fetches a forum's rebranding config by GET with the forum id as the fid query parameter. The
 * callback runs only for a JSON reply whose status is true and that carries a data object.
 */
package com.syledor.tapatalkpro.byo;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Asks the BYO config server for a forum's rebranding config; a failed request calls nothing.
 */
public class ByoConfigRequest {

    static final String CONFIG_URL = "https://byo.forumhub.example/api/byo/config";

    public interface Callback {
        void onConfigLoaded(RebrandingConfig config);
    }

    private final Context context;

    public ByoConfigRequest(Context context) {
        this.context = context;
    }

    public void request(String forumId, final Callback callback) {
        // Uri.encode escapes the forum id so it cannot break the query string.
        new HttpRequest(context).get(CONFIG_URL + "?fid=" + Uri.encode(forumId), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // The reply is taken as a JSONObject; a null reply is skipped below.
                JSONObject json = (JSONObject) response;
                if (json != null && json.optBoolean("status") && json.optJSONObject("data") != null) {
                    callback.onConfigLoaded(RebrandingConfig.getConfig(json.optJSONObject("data")));
                }
            }
        });
    }
}
