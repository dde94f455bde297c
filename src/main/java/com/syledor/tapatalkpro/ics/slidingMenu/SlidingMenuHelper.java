package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.Activity;

/**
 * Joins a forum page to the forum container's sliding menu.
 */
public final class SlidingMenuHelper {

    private SlidingMenuHelper() {
    }

    /** A page shown in the forum container takes over its menu: the menu is built again. */
    public static void setup(Activity activity) {
        // Other activities are left alone; the container's navigating flag is cleared before its
        // menu is rebuilt.
        if (activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) activity).navigating = false;
            activity.invalidateOptionsMenu();
        }
    }
}
