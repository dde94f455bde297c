package com.syledor.tapatalkpro;

/**
 * App-wide state kept while the app runs: the screen name that analytics records next.
 */
public final class AppConfig {
    /**
     * Made when the class loads; the private constructor keeps it the only instance.
     */
    private static final AppConfig INSTANCE = new AppConfig();
    private String screenName;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
