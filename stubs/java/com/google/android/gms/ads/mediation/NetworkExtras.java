package com.google.android.gms.ads.mediation;

/** Stand-in for Google Mobile Ads' NetworkExtras: extra values for one ad network. */
public interface NetworkExtras {
}
