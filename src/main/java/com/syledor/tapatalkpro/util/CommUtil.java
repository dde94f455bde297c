package com.syledor.tapatalkpro.util;

import android.view.KeyEvent;
import android.view.View;

/**
 * Small shared callbacks of edit fields.
 */
public class CommUtil {

    /** Hears a key before the input method takes it; true consumes the key. */
    public interface OnEditTextKeyPreImeListener {
        /**
         * False lets the key go on to the input method as usual.
         */
        boolean onEditTextKeyPreIme(int keyCode, View v, KeyEvent event);
    }
}
