package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The medium-weight face used for names in lists.
 */
public final class FontHelper {

    private FontHelper() {
    }

    public static Typeface applyFont(Context context) {
        // Resolved by family name; NORMAL takes the weight from the family itself.
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
