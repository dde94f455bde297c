/*
 * Posts the device's basic parameters, an optional pt_url and the onboarding picks to the account
 * service's silent_join endpoint as an auth request. The reply is parsed into a NetworkResponse
 * and given to the SignCallback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.ics.tapatalkid.SignCallback;
import com.syledor.tapatalkpro.net.HttpClientFactory;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

import java.util.HashMap;

/**
 * Makes an account for this device without the user signing up (a silent account), with the
 * onboarding picks; the callback's success means a reply came.
 */
public final class SilentJoinTask {

    private final Context context;

    public SilentJoinTask(Context context) {
        this.context = context;
    }

    public void start(String ptUrl, final SignCallback callback) {
        // Starts from HttpClientFactory's basic parameters as a map so extra keys can be added.
        HashMap<String, Object> params = HttpClientFactory.getInstance(context).basicParams().toMap();
        // pt_url is sent only when ptUrl is non-empty.
        if (!StringUtils.isEmpty(ptUrl)) {
            params.put("pt_url", ptUrl);
        }
        AuSignUpTask.putOnboardingPicks(params);
        HttpRequest request = new HttpRequest(context);
        request.setAuthRequest(true);
        request.post("https://sso.forumhub.example/v2/silent_join", params, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // The callback is called with whatever NetworkResponse.parse makes of the reply.
                callback.onResult(NetworkResponse.parse(response));
            }
        });
    }
}
