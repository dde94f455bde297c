package com.flurry.android;

/** Stand-in for Flurry's FlurryAgent: takes the user data the ads are targeted by and drops it. */
public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setGender(byte value) {
    }

    public static void setAge(int value) {
    }

    public static void setLocation(double latitude, double longitude) {
    }
}
