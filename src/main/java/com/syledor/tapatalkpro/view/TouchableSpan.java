package com.syledor.tapatalkpro.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable part of a text drawn in the text's own colour, without an underline.
 */
public abstract class TouchableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        // Not calling super keeps the text's own colour; only the underline is turned off.
        ds.setUnderlineText(false);
    }
}
