package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener: the ad's events, each empty unless overridden. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
