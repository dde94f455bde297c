/*
 * Calls the directory's tag/unfollow endpoint for one tag through UrlRequestAction, with no
 * callback for the reply.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.url.UrlBuilder;

/** Unfollows an interest tag on the directory. */
public final class TagUnfollowAction {
    private final Context context;

    public TagUnfollowAction(Context context) {
        this.context = context;
    }

    public void unfollow(String tag) {
        // The tag is encoded with StringUtils.encode before it goes into the query.
        UrlRequestAction.send(context, UrlBuilder.buildDirectoryUrl(context, "/api/tag/unfollow")
                + "&tag=" + StringUtils.encode(tag), null);
    }
}
