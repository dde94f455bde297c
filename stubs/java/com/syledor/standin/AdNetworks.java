package com.syledor.standin;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer of the ad network stand-ins (gms.ads, facebook.ads, flurry): per network ("admob", "dfp",
 * "dfp_native", "flurry", "facebook") a request loads a placeholder ad or fails. Default: every network
 * loads; the system property syledor.ads.fail (e.g. "admob,dfp") or setFill makes one fail.
 */
public final class AdNetworks {

    private static final Map<String, Boolean> fills = new HashMap<>();
    private static final Map<String, Integer> requests = new HashMap<>();

    private AdNetworks() {
    }

    public static synchronized void setFill(String network, boolean fill) {
        fills.put(network, fill);
    }

    /** Drops every setFill and request count. */
    public static synchronized void reset() {
        fills.clear();
        requests.clear();
    }

    public static synchronized boolean fills(String network) {
        if (fills.containsKey(network)) {
            return fills.get(network);
        }
        for (String failing : System.getProperty("syledor.ads.fail", "").split(",")) {
            if (failing.trim().equals(network)) {
                return false;
            }
        }
        return true;
    }

    /** How many ads were asked of the network. */
    public static synchronized int requests(String network) {
        Integer n = requests.get(network);
        return n == null ? 0 : n;
    }

    /** Answers one request later on the main thread, as the networks do. */
    public static void answer(String network, Runnable onLoad, Runnable onFail) {
        boolean fill;
        synchronized (AdNetworks.class) {
            requests.put(network, requests(network) + 1);
            fill = fills(network);
        }
        new Handler(Looper.getMainLooper()).post(fill ? onLoad : onFail);
    }

    /** The picture of every placeholder ad, a framework drawable that UIL loads as drawable://ID. */
    public static String placeholderImageUri() {
        return "drawable://" + android.R.drawable.ic_menu_gallery;
    }
}
