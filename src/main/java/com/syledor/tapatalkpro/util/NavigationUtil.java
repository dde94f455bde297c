package com.syledor.tapatalkpro.util;

/**
 * Posts the app's EventBus events.
 */
public class NavigationUtil {
}
