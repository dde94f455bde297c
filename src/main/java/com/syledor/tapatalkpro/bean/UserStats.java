package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syledor.tools.url.UrlBuilder;

/**
 * The signed-in account's profile and social counts, kept in the preferences of the session.
 */
public class UserStats {

    /**
     * This is the same file as UserSession, so keys here must not clash with its keys except
     * avatar, which both use for the account's avatar.
     */
    private static final String PREFS = "user_session";

    private static UserStats instance;

    private final SharedPreferences prefs;

    private UserStats(Context context) {
        // Uses the application context so that the singleton never holds on to a passed Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Only the context of the first call is used; later calls ignore theirs.
     */
    public static synchronized UserStats getInstance(Context context) {
        if (instance == null) {
            instance = new UserStats(context);
        }
        return instance;
    }

    public String getAvatarUrl() {
        return prefs.getString("avatar", "");
    }

    public void setAvatarUrl(String avatarUrl) {
        prefs.edit().putString("avatar", avatarUrl).apply();
    }

    /** Writes the values changed so far to storage at once. */
    public void sync() {
        prefs.edit().commit();
    }

    public int getFollowerCount() {
        return prefs.getInt("followers", 0);
    }

    public int getFollowingCount() {
        return prefs.getInt("followings", 0);
    }

    public void setFollowerCount(int followers) {
        prefs.edit().putInt("followers", followers).apply();
    }

    public void setFollowingCount(int followings) {
        prefs.edit().putInt("followings", followings).apply();
    }

    /** Followers and followings together. */
    public int getFollowTotal() {
        // A stored total wins; until one is set, the total is the sum, e.g. 3 followers and 5
        // followings give 8.
        return prefs.getInt("follow_total", getFollowerCount() + getFollowingCount());
    }

    public void setFollowTotal(int followTotal) {
        prefs.edit().putInt("follow_total", followTotal).apply();
    }

    public String getGender() {
        return prefs.getString("gender", "");
    }

    public double getLatitude() {
        // SharedPreferences has no double, so the value is kept as its long bits; the default bits
        // decode to 0.0.
        return Double.longBitsToDouble(prefs.getLong("latitude", Double.doubleToLongBits(0)));
    }

    public double getLongitude() {
        return Double.longBitsToDouble(prefs.getLong("longitude", Double.doubleToLongBits(0)));
    }

    /** Whether the user is still to confirm the profile the app made (name and avatar). */
    public boolean needConfirmUserInfo() {
        // True until markUserInfoConfirmed runs, and true again after signOut clears the file.
        return !prefs.getBoolean("user_info_confirmed", false);
    }

    public void markUserInfoConfirmed() {
        prefs.edit().putBoolean("user_info_confirmed", true).apply();
    }

    /** Opens the directory's page where the account's profile is edited. */
    public static void openEditProfile(Activity activity) {
        // startActivity throws ActivityNotFoundException when no app can view the address.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlBuilder.getEditProfileUrl(activity))));
    }
}
