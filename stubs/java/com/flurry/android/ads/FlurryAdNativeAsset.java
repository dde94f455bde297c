package com.flurry.android.ads;

/** Stand-in for Flurry's FlurryAdNativeAsset: one named asset of a native ad. */
public final class FlurryAdNativeAsset {
    private final String value;

    FlurryAdNativeAsset(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
