package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A card's title: bold while the topic has new posts, struck through when it was deleted.
 */
public class NewTitleTextView extends TextView {

    public NewTitleTextView(Context context) {
        super(context);
    }

    public NewTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleStyle(boolean deleted, boolean newPost) {
        // A null typeface keeps the current family and applies only the style.
        setTypeface(null, newPost ? Typeface.BOLD : Typeface.NORMAL);
        // The bit is set or cleared alone, so other paint flags stay. Clearing matters when the
        // view shows another title.
        if (deleted) {
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
