package com.syledor.support;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

/**
 * The directory account on this device.
 */
public class AccountHelper {

    public interface LogOutCallback {
        void onLogOut();
    }

    /**
     * Signs the account out at the directory (its token stops working) and forgets it here,
     * whatever the directory answered.
     */
    public static void logOut(Activity activity, final LogOutCallback callback) {
        // The local sign-out waits for the reply, so the token still works while this request is
        // sent.
        new HttpRequest(activity).post(UrlBuilder.buildDirectoryUrl(activity, "/api/user/signout"), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // Runs on any reply, so the account is forgotten here whatever the directory
                // answered.
                UserSession.getInstance().signOut();
                // callback may be null.
                if (callback != null) {
                    callback.onLogOut();
                }
            }
        });
    }
}
