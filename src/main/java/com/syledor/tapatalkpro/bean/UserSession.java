package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.ChatManager;

import org.json.JSONObject;

/**
 * The signed-in directory account of this device, kept in its own preferences.
 */
public class UserSession {

    private static final String PREFS = "user_session";
    /**
     * A user_type of this value lets the account create forums even without the can_create_forum
     * flag.
     */
    private static final int USER_TYPE_ADMIN = 9;

    private static UserSession instance;

    private final SharedPreferences prefs;

    private UserSession(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession(TapatalkApp.getInstance());
        }
        return instance;
    }

    /**
     * Stores the account of a directory reply (au_id, username, email, avatar, token, vip,
     * confirmed, verified, silent, user_type, can_create_forum).
     */
    public void saveUserInfo(JSONObject data, boolean signedIn) {
        if (data == null) {
            return;
        }
        SharedPreferences.Editor edit = prefs.edit();
        // logged_in alone is not enough; isLoggedIn also needs a nonzero au_id.
        edit.putBoolean("logged_in", signedIn);
        // Each key keeps its stored value when the reply leaves it out, so a partial reply changes
        // only what it carries.
        edit.putInt("au_id", data.optInt("au_id", getAuid()));
        edit.putString("username", data.optString("username", getUsername()));
        edit.putString("email", data.optString("email", getEmail()));
        // The avatar is read straight from prefs because no getter exists here; UserStats reads
        // and writes the same key in the same file.
        edit.putString("avatar", data.optString("avatar", prefs.getString("avatar", "")));
        edit.putString("token", data.optString("token", getToken()));
        edit.putBoolean("vip", data.optBoolean("vip", isVip()));
        edit.putBoolean("confirmed", data.optBoolean("confirmed", isEmailConfirmed()));
        edit.putBoolean("verified", data.optBoolean("verified", isVerified()));
        edit.putBoolean("silent", data.optBoolean("silent", isSilentUser()));
        edit.putInt("user_type", data.optInt("user_type", getUserType()));
        edit.putBoolean("can_create_forum", data.optBoolean("can_create_forum", canCreateForum()));
        // apply updates the in-memory values at once and writes to disk later, so reads right
        // after see the new account.
        edit.apply();
    }

    /** Stores one value of the account, e.g. a changed user name. */
    public void saveValue(String key, String value) {
        // Takes any key; passing one of the keys above overwrites that value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean isLoggedIn() {
        // A stored logged_in flag with au_id 0 still reads as signed out.
        return prefs.getBoolean("logged_in", false) && getAuid() != 0;
    }

    public boolean isNotLoggedIn() {
        return !isLoggedIn();
    }

    /** A guest has no account on this device. */
    public boolean isGuest() {
        return !isLoggedIn();
    }

    public int getAuid() {
        return prefs.getInt("au_id", 0);
    }

    public int getAuId() {
        return getAuid();
    }

    public int getUserId() {
        return getAuid();
    }

    /**
     * This and the other aliases all give the au_id; the string forms give "0" when no account is
     * stored.
     */
    public String getAccountId() {
        return String.valueOf(getAuid());
    }

    public String getSessionId() {
        return String.valueOf(getAuid());
    }

    public String getTapatalkId() {
        return String.valueOf(getAuid());
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public String getEmail() {
        return prefs.getString("email", "");
    }

    public boolean hasEmail() {
        return getEmail().length() > 0;
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public int getUserType() {
        return prefs.getInt("user_type", 0);
    }

    public boolean isVip() {
        return prefs.getBoolean("vip", false);
    }

    public boolean isEmailConfirmed() {
        return prefs.getBoolean("confirmed", false);
    }

    public boolean isConfirmed() {
        return isEmailConfirmed();
    }

    public boolean isActivated() {
        return isEmailConfirmed();
    }

    /** Signed in through a provider that vouches for the email. */
    public boolean isVerified() {
        return prefs.getBoolean("verified", false);
    }

    /** An account the app made without the user signing up. */
    public boolean isSilentUser() {
        return prefs.getBoolean("silent", false);
    }

    public boolean isSilentLogin() {
        return isSilentUser();
    }

    public boolean canCreateForum() {
        // Either the stored flag or the user type grants it.
        return prefs.getBoolean("can_create_forum", false) || getUserType() == USER_TYPE_ADMIN;
    }

    /** Usage is tracked unless the user turned it off. */
    public boolean isTrackingEnabled() {
        // Defaults to true when the key was never written, including after signOut.
        return prefs.getBoolean("tracking_enabled", true);
    }

    /** Forgets the account on this device, e.g. when its token expired, and its chat session. */
    public void signOut() {
        // Clears the whole user_session file, which UserStats shares, so profile values and follow
        // counts go too and tracking_enabled returns to true.
        prefs.edit().clear().apply();
        ChatManager.getInstance().reset();
    }
}
