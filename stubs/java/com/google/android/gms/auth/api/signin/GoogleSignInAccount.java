package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** Stand-in for Play services' GoogleSignInAccount: the signed-in Google account. */
public class GoogleSignInAccount {
    private final String email;
    private final String idToken;
    private final Uri photoUrl;

    public GoogleSignInAccount(String email, String idToken, Uri photoUrl) {
        this.email = email;
        this.idToken = idToken;
        this.photoUrl = photoUrl;
    }

    /**
     * Returns the email even without requestEmail; Play services then returns null.
     */
    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
