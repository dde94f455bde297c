package com.flurry.android.ads;

/** Stand-in for Flurry's FlurryGender. */
public enum FlurryGender {
    MALE(1), FEMALE(0), UNKNOWN(-1);

    private final int code;

    FlurryGender(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
