package com.syledor.tapatalkpro.util;

/**
 * Screen names reported to the analytics trackers.
 */
public final class AnalyticsConstants {

    /**
     * The exact text reported; changing it splits the screen's figures in the trackers.
     */
    public static final String SUBFORUM_SCREEN = "Subforum";

    private AnalyticsConstants() {
    }
}
