package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;

/** Stand-in for Google Mobile Ads' AdMobExtras: the AdMob targeting bundle. */
public final class AdMobExtras implements NetworkExtras {
    /**
     * The bundle is dropped; in Google Mobile Ads getExtras returns it.
     */
    public AdMobExtras(Bundle extras) {
    }
}
