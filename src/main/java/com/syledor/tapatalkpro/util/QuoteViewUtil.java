/*
 * Builds a quote block inside a container: an optional title line naming who is quoted, the given
 * views, and an edit button that reports to the listener.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

/**
 * Shows a rendered quote in a container: who is quoted, the quote's views, and a button that
 * turns the quote into editable text.
 */
public class QuoteViewUtil {

    /** Hears the button that turns the quote into editable text. */
    public interface OnEditQuoteListener {
        void onEditQuote();
    }

    /**
     * Clears the container first, so calling it again replaces the block rather than appending to
     * it. An empty or null title skips the title line. The views are added in array order and must
     * not already have a parent, or addView throws. The edit button always comes last, and the
     * container is made visible at the end.
     */
    public static void addQuoteViews(Activity activity, LinearLayout container, View[] views, String title,
            final OnEditQuoteListener listener) {
        container.removeAllViews();
        if (!StringUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(activity.getString(R.string.quote_title, title));
            container.addView(titleView);
        }
        for (View view : views) {
            container.addView(view);
        }
        Button edit = new Button(activity);
        edit.setText(R.string.quote_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditQuote();
            }
        });
        container.addView(edit);
        container.setVisibility(View.VISIBLE);
    }
}
