package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Small screen helpers of the feed.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /** A toast in the middle of the screen. */
    public static void showCenteredToast(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // Zero offsets keep it exactly centred. duration is Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
