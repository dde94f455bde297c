package com.flurry.android.ads;

/** Stand-in for Flurry's FlurryAdErrorType. */
public enum FlurryAdErrorType {
    FETCH, RENDER, CLICK
}
