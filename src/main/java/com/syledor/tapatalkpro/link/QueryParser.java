/*
 * The query runs from the first '?' to the next '#'. A null address, or one with no '?', gives an
 * empty map.
 */
package com.syledor.tapatalkpro.link;

import android.net.Uri;

import java.util.HashMap;

/**
 * The query parameters of an address, decoded, by name (the first of a repeated name).
 */
public final class QueryParser {

    private QueryParser() {
    }

    public static HashMap<String, String> parse(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        // Example: "p?x=1&x=2&y#f" yields x="1" and y="". The repeated x keeps its first value, a
        // bare name maps to "", and names are checked after decoding.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            // Names that decode to empty, as in "?=v" or "&&", are skipped.
            if (name.length() > 0 && !params.containsKey(name)) {
                params.put(name, eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }
}
