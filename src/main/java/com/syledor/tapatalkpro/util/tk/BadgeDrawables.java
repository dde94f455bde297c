/*
 * Builds a filled, rounded badge background with a border of the given color, whose width comes
 * from a dimension resource.
 */
package com.syledor.tapatalkpro.util.tk;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;

import com.tapatalk.adkgamerscom.R;

public final class BadgeDrawables {
    // 创建圆圈背景
    public static GradientDrawable createBadgeDrawable(Activity activity, int color, int borderColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        // The corner radius is in pixels, so any badge up to 100 px tall gets fully round ends.
        gradientDrawable.setCornerRadius(50.0f);
        gradientDrawable.setStroke((int) activity.getResources().getDimension(R.dimen.account_tab_bage_stroke_width), borderColor);
        return gradientDrawable;
    }
}
