package com.syledor.tapatalkpro.util;

/**
 * The app's shared preferences and their keys.
 */
public class PrefsUtil {
}
