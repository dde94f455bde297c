package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * The dynamic sign-in tokens of the forums, one per forum id, kept until the account changes.
 */
public class CacheManager2 {

    private static SharedPreferences prefs() {
        // Looked up on every call; MODE_PRIVATE keeps the file to this app.
        return TapatalkApp.getInstance().getSharedPreferences("dynamic_tokens", Context.MODE_PRIVATE);
    }

    public static void save(int forumId, String token) {
        // apply writes in the background, but a get right after already sees the new token.
        prefs().edit().putString(String.valueOf(forumId), token).apply();
    }

    /** The forum's token, or null when there is none. */
    public static String get(int forumId) {
        return prefs().getString(String.valueOf(forumId), null);
    }

    /** Forgets every token, e.g. when another account signs in. */
    public static void clear() {
        prefs().edit().clear().apply();
    }
}
