package com.syledor.tapatalkpro.directory.notification;

/**
 * Gets the taps on a notification list's rows ("click" / "long_click") and its requests for the
 * next page.
 */
public interface NotificationListener {
    void onPickContent(Object result, String type);

    /**
     * type is the list's tab type, as the scroll listener passes it.
     */
    void loadNext(String type);
}
