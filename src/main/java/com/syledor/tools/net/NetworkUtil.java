package com.syledor.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service, every check reads as having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Available need not mean connected; isConnected is the stricter check.
        return info != null && info.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The ConnectivityManager type of the active network (TYPE_MOBILE 0, TYPE_WIFI 1, …), -1 without one. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    /** Whether the system blocks this app's access to the active network. */
    public static boolean isNetworkBlocked(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the BLOCKED detailed state counts; a network that is simply off is not blocked.
        return info != null && info.getDetailedState() == NetworkInfo.DetailedState.BLOCKED;
    }
}
