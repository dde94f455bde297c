package com.google.ads.mediation.admob;

/** Stand-in for the AdMob mediation adapter; the app names only its class. */
public final class AdMobAdapter {
}
