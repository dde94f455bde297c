package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The short preview text of a card, cut to a few lines.
 */
public class ShortContentView extends TextView {
    private static final int MAX_LINES = 4;

    public ShortContentView(Context context) {
        this(context, null);
    }

    public ShortContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super has read the XML attributes, so a maxLines from the layout is
        // overridden. Longer text always ends in an ellipsis.
        setMaxLines(MAX_LINES);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
