package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's feature switches as the directory sends them, stored on the device.
 */
public class FunctionConfig {

    private static final String KEY = "function_config";

    private GlobalForum globalForum;
    private Integer imageAdultScore;
    private String mTTchatInviteNew;

    /** The stored config, or null when none has been stored. */
    public static FunctionConfig getFunctionConfig(Context context) {
        // Null when nothing was ever stored under the key.
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null);
        if (stored == null) {
            return null;
        }
        try {
            // Unparseable stored text gives null, the same as nothing stored.
            JSONObject json = new JSONObject(stored);
            FunctionConfig config = new FunctionConfig();
            config.globalForum = GlobalForum.fromJson(json.optJSONObject("global_forum"));
            // No key gives null; a key whose value is not a number gives -1. Numeric text counts,
            // e.g. "70" -> 70.
            config.imageAdultScore = json.has("image_adult_score") ? json.optInt("image_adult_score", -1) : null;
            // A missing key gives null; other values come back as text, e.g. true -> "true".
            config.mTTchatInviteNew = json.optString("ttchat_invite_new", null);
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Stores the config of a directory reply. */
    public static void saveFunctionConfig(Context context, JSONObject json) {
        // The whole reply is stored as text and parsed again on each read. apply updates the
        // in-memory preferences at once, so the next getFunctionConfig already sees it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, json.toString()).apply();
    }

    public GlobalForum getGlobalForum() {
        return globalForum;
    }

    /** Chat images scored at or above this are hidden; null or -1: none hidden. */
    public Integer getImageAdultScore() {
        return imageAdultScore;
    }

    /** Whether room members may invite others ("1"/"0", "true"/"false"). */
    public String getmTTchatInviteNew() {
        return mTTchatInviteNew;
    }
}
