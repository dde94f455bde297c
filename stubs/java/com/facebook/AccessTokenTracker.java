package com.facebook;

/** Stand-in for the Facebook SDK's AccessTokenTracker; the token never changes by itself here. */
public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
