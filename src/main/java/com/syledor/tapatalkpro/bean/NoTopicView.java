package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

/**
 * The list row shown in place of topics when there are none.
 */
public class NoTopicView {

    /** The row with the default "no topics" text. */
    public View getItemView(Activity activity) {
        return getNewItemView(activity, activity.getString(R.string.no_topic));
    }

    /** A new row showing the text, centred. */
    public View getNewItemView(Context context, String text) {
        // A new view is built on every call; nothing is cached or reused.
        TextView view = new TextView(context);
        // Converts 24 dp to pixels: at density 2.0 that is 48 px, and the cast drops any fraction.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }
}
