package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose type style (Typeface.NORMAL, BOLD, ...) is set through setTtfType.
 */
public class TtfTypeTextView extends TextView {

    public TtfTypeTextView(Context context) {
        super(context);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the text in the default typeface with the given style, e.g. Typeface.BOLD.
     */
    public void setTtfType(int type) {
        // Always uses the default family, so any typeface set earlier is replaced rather than
        // restyled.
        setTypeface(Typeface.create(Typeface.DEFAULT, type));
    }

    /**
     * Puts the text on a filled background of the given color with corners of radius px.
     */
    public void setRoundedBackground(int radius, int color) {
        // A new drawable is made on each call and replaces any background the view had. The radius
        // is in pixels, not dp.
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radius);
        setBackground(background);
    }
}
