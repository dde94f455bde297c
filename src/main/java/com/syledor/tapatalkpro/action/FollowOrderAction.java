/*
 * Joins the order keys of the given items into one comma-separated list and sends it to the
 * directory, with no callback, but only for a signed-in user.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.FavItem;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;

/** Tells the directory the order of the followed forums, tags and chat rooms (their order keys). */
public final class FollowOrderAction {
    private final Context context;

    public FollowOrderAction(Context context) {
        this.context = context;
    }

    public void saveOrder(ArrayList<FavItem> items) {
        // A signed-out user sends nothing.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        StringBuilder order = new StringBuilder();
        for (FavItem item : items) {
            // A comma goes before every key except the first, so keys a, b and c become "a,b,c".
            // An empty list sends an empty order.
            order.append(order.length() == 0 ? "" : ",").append(item.getOrderKey());
        }
        // The list is URL-encoded so its commas stay inside one query value.
        UrlRequestAction.send(context, UrlBuilder.buildDirectoryUrl(context, "/api/forum/order")
                + "&order=" + StringUtils.encode(order.toString()), null);
    }
}
