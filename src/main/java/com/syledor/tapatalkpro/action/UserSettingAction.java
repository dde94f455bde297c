package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.HttpClientFactory;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

import java.util.HashMap;

/** Stores one setting of the signed-in account on the directory (e.g. "confirmed_userinfo"). */
public final class UserSettingAction {

    private final Context context;

    public UserSettingAction(Context context) {
        this.context = context;
    }

    /** The callback may be null when the answer is not needed. */
    public void updateSetting(String key, boolean value, final ResponseCallback callback) {
        // The authorized params identify the signed-in account; the key and value are added to
        // them.
        HashMap<String, Object> params = HttpClientFactory.getInstance(context).authorizedParams().toMap();
        params.put("key", key);
        // The boolean travels as "1" or "0".
        params.put("value", value ? "1" : "0");
        new HttpRequest(context).post("https://apis.forumhub.example/api/user/setting/update", params, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // Wrapping the callback lets a null one be passed safely.
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }
}
