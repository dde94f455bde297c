package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager: logging in succeeds with the device's Facebook
 * user (AccessToken.getCurrentAccessToken) and is cancelled when there is none.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The callback of the login button, which gets every login's outcome. */
    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Ignores permissions and opens no login screen, unlike the real SDK.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (callback == null) {
            return;
        }
        if (token == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(token));
        }
    }
}
