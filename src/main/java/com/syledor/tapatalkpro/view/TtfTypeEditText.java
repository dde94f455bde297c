package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The app's text input (the search box of the search container). */
public class TtfTypeEditText extends EditText {

    /**
     * Can be built from code or from a layout; no default style argument is taken.
     */
    public TtfTypeEditText(Context context) {
        super(context);
    }

    public TtfTypeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
