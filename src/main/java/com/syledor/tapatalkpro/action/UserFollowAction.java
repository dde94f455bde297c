package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

/** Follows several directory accounts at once. */
public final class UserFollowAction {
    private final Context context;

    public UserFollowAction(Context context) {
        this.context = context;
    }

    /** auids: comma-joined account ids; the callback may be null. */
    public void followUsers(String auids, ResponseCallback callback) {
        // auids goes into the query as is, without encoding: "12,34" gives "&au_ids=12,34". send
        // accepts a null callback.
        UrlRequestAction.send(context, UrlBuilder.buildDirectoryUrl(context, "/api/user/follow_users") + "&au_ids=" + auids, callback);
    }
}
