package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.url.UrlBuilder;

/**
 * Changes a followed interest tag's settings on the directory (tag/update): its notifications
 * and whether it shows in the feed (1 on, 0 off).
 */
public final class TagAction {
    private final Context context;

    public TagAction(Context context) {
        this.context = context;
    }

    /** encodedTag is already URL-encoded. */
    public void updateTag(String encodedTag, int notify, int showInFeed) {
        // Flags are sent as given, so pass 1 or 0. No reply is awaited.
        UrlRequestAction.send(context, UrlBuilder.buildDirectoryUrl(context, "/api/tag/update")
                + "&tag=" + encodedTag + "&notify=" + notify + "&show_in_feed=" + showInFeed, null);
    }
}
