/*
 * Acts only on finger-up. It maps the touch to a character offset in the layout and, when a
 * URLSpan covers that offset, passes the span's URL to onClick and consumes the event; other
 * actions and taps off a link go to LinkMovementMethod.
 */
package com.syledor.tools.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that hands a tapped link's URL to onClick instead of opening it.
 */
public abstract class LinkClickListener extends LinkMovementMethod {

    public abstract void onClick(TextView view, String link);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Padding is subtracted and scroll added to get layout coordinates: a tap at x 50 with
        // left padding 16 and no scroll is x 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        onClick(widget, links[0].getURL());
        return true;
    }
}
