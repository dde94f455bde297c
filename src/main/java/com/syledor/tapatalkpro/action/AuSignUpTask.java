/*
 * Builds a sign-up request from the client's basic parameters, the user name, email, hashed
 * password and any onboarding picks. It then sends the request either as an avatar upload or as a
 * plain authenticated post. Both paths parse the reply with NetworkResponse and hand it to the
 * same SignCallback, so the caller gets one result whichever path was taken.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.ics.tapatalkid.SignCallback;
import com.syledor.tapatalkpro.net.HttpClientFactory;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;

import java.util.HashMap;

/**
 * Signs up a new account by email, user name and password, with the onboarding picks and the
 * chosen avatar; the callback's success means a reply came.
 */
public final class AuSignUpTask {

    private static final String SIGN_UP_URL = "https://sso.forumhub.example/v2/signup";

    private final Context context;

    public AuSignUpTask(Context context) {
        this.context = context;
    }

    /** The onboarding picks, as the sign requests send them; empty ones are left out. */
    static void putOnboardingPicks(HashMap<String, Object> params) {
        // Each pick is read twice, once for the check and once for the value. A key is added only
        // when its pick is not empty.
        if (!StringUtils.isEmpty(OnboardingHelper.getSelectedSubforums())) {
            params.put("subforums", OnboardingHelper.getSelectedSubforums());
        }
        if (!StringUtils.isEmpty(OnboardingHelper.getSelectedTags())) {
            params.put("tags", OnboardingHelper.getSelectedTags());
        }
        if (!StringUtils.isEmpty(OnboardingHelper.getSelectedFollowees())) {
            params.put("followees", OnboardingHelper.getSelectedFollowees());
        }
    }

    public void signUp(String username, String email, String password, Uri avatar, final SignCallback callback) {
        // Starts from the client's basic parameters as a map, so the fields below are added to
        // them.
        HashMap<String, Object> params = HttpClientFactory.getInstance(context).basicParams().toMap();
        params.put("username", username);
        params.put("email", email);
        // Only the hash from StringUtils.hashPassword goes into the parameters, never the raw
        // password.
        params.put("password", StringUtils.hashPassword(password));
        putOnboardingPicks(params);
        // With an avatar, the same parameters travel with the image in one upload to the sign-up
        // address.
        if (!StringUtils.isEmpty(avatar)) {
            AvatarUploader.getInstance().uploadAvatar(context, SIGN_UP_URL, params, avatar, new UploadCallback() {
                @Override
                public void onResult(String result) {
                    callback.onResult(NetworkResponse.parse(result));
                }
            });
            // Returning here keeps the plain post below from sending a second sign-up.
            return;
        }
        HttpRequest request = new HttpRequest(context);
        // The plain post is marked as an auth request before it is sent.
        request.setAuthRequest(true);
        request.post(SIGN_UP_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                callback.onResult(NetworkResponse.parse(response));
            }
        });
    }
}
