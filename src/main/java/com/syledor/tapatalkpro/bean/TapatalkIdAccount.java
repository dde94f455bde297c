package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * The app account's sign-in state as the chat and the sign-in screens read it; the account itself
 * is the UserSession.
 */
public class TapatalkIdAccount {

    private static TapatalkIdAccount instance;

    private final SharedPreferences prefs;

    private TapatalkIdAccount(Context context) {
        // This preferences file is separate from the session's own; of its keys, only
        // last_sign_time is read here.
        prefs = context.getSharedPreferences("tapatalk_id_account", Context.MODE_PRIVATE);
    }

    /**
     * Built on first use from the application object, so it outlives any screen; synchronized so
     * that racing threads get the same instance.
     */
    public static synchronized TapatalkIdAccount getInstance() {
        if (instance == null) {
            instance = new TapatalkIdAccount(TapatalkApp.getInstance());
        }
        return instance;
    }

    public long getAuid() {
        // Reads through to UserSession on every call, so a sign-out shows here at once.
        return UserSession.getInstance().getAuid();
    }

    public boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    /** A signed-out user, or one with only an account the app made, must sign in first. */
    public boolean isLoginRequired() {
        return !isLoggedIn() || UserSession.getInstance().isSilentUser();
    }

    /** A user of an account the app made binds it to a real one when signing in. */
    public boolean isBindingTapatalkId() {
        return isLoggedIn() && UserSession.getInstance().isSilentUser();
    }

    /** How the user last signed in ("tapatalkid_login_type", written by TapatalkIdSignHelper); null when unknown. */
    public TapatalkIdSignHelper.TIDSignActionType getSignActionType() {
        String type = PrefsUtil.getPrefs(TapatalkApp.getInstance()).getString("tapatalkid_login_type", null);
        // valueOf throws IllegalArgumentException when the stored text names no constant of the
        // enum.
        return type == null ? null : TapatalkIdSignHelper.TIDSignActionType.valueOf(type);
    }

    /** When the user last signed in, in seconds; 0 when unknown. */
    public long getLastSignTime() {
        return prefs.getLong("last_sign_time", 0L);
    }
}
