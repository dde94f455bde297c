package com.syledor.tools.url;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.UserSession;

/**
 * Adds the signed-in user's common parameters (au_id, token) to a web API address; the result
 * always has a query string, so callers append more with "&".
 */
public final class ApiUrlHelper {

    private ApiUrlHelper() {
    }

    public static String buildUrl(Context context, String url) {
        UserSession session = UserSession.getInstance();
        // The parameters are joined with "&" when the address already has a query.
        // "/api/forum/get" gets "?au_id=…" and "/x?a=1" gets "&au_id=…". Both values are
        // URI-encoded.
        return url + (url.contains("?") ? "&" : "?")
                + "au_id=" + Uri.encode(String.valueOf(session.getAuid()))
                + "&token=" + Uri.encode(String.valueOf(session.getToken()));
    }
}
