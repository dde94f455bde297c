package com.syledor.tools.analytics;

/**
 * Screen-view analytics of the app. Like TapatalkTracker, the app sends its views nowhere: every
 * call is taken and dropped.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    /**
     * Any arguments are accepted so every call site compiles; all of them are dropped.
     */
    public static void setCurrentScreen(Object... screen) {
    }

    public static void logScreenView(Object... screen) {
    }

    public static void trackScreen(Object... screen) {
    }

    public static void markScreen(Object... screen) {
    }

    public static void trackPageView(Object... screen) {
    }
}
