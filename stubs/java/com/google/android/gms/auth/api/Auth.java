package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services' Auth (Google sign-in): the sign-in intent is answered by whatever
 * returns the chosen account as extras "email", "id_token", "photo_url" (an id token of this
 * stand-in is "google:" + email).
 */
public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }

    /** The sign-in calls. */
    public static final class GoogleSignInApi {
        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

        public Intent getSignInIntent(GoogleApiClient client) {
            // The client is ignored; Play services builds this intent from its options.
            return new Intent(ACTION_SIGN_IN);
        }

        /** The account in a sign-in result; a result without an email is a failed sign-in. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            String email = data.getStringExtra("email");
            String photo = data.getStringExtra("photo_url");
            GoogleSignInAccount account = email == null ? null
                    : new GoogleSignInAccount(email, data.getStringExtra("id_token"), photo == null ? null : Uri.parse(photo));
            return new GoogleSignInResult(account);
        }
    }
}
