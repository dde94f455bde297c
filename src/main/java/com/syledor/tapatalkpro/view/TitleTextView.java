/*
 * Title text view that picks a grey or white text color from the theme at creation, saves the
 * starting paint flags and selects TTF type 1. setAdapterColor later swaps the color according to
 * the isAdapter flag.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.tapatalk.adkgamerscom.R;

public class TitleTextView extends TtfTypeTextView {
    private int paintFlags;
    private Context context;

    public TitleTextView(final Context c, AttributeSet attrs, int flags) {
        super(c, attrs, flags);
        this.context = c;
        if (ThemeSettings.isLightTheme(context)) {
            // The light-theme grey is read through the application context's resources, while
            // setAdapterColor uses the given context.
            this.setTextColor(context.getApplicationContext().getResources().getColor(R.color.title_grey_3b));
        } else {
            this.setTextColor(Color.WHITE);
        }
        paintFlags = this.getPaintFlags();
        this.setTtfType(1);
    }

    /**
     * isAdapter gives white in any theme. The light theme
     * otherwise uses topictitle_color.
     */
    public void setAdapterColor(boolean isAdapter) {
        if (ThemeSettings.isLightTheme(context)) {
            if (isAdapter) {
                this.setTextColor(Color.WHITE);
            } else {
                this.setTextColor(context.getResources().getColor(R.color.topictitle_color));
            }
        } else {
            // In the dark theme the color is white whatever isAdapter is.
            this.setTextColor(Color.WHITE);
        }
    }
}
