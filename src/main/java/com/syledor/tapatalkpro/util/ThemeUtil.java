package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.tapatalk.adkgamerscom.R;

/**
 * The app's theme: the light or dark pick, and the colours and resources that follow it.
 */
public class ThemeUtil {

	/** Sets the light or the dark app theme; called before super.onCreate. */
	public static void applyTheme(Activity activity) {
		// setTheme only affects views inflated afterwards, so it must run before setContentView.
		// The light/dark pick is read anew on each call.
		activity.setTheme(ThemeSettings.isLightTheme(activity) ? R.style.AppTheme : R.style.AppTheme_Dark);
	}

	/** Colours the action bar with the theme colour, with the up arrow when showBack. */
	public static void applyTheme(AppCompatActivity activity, boolean showBack) {
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			// Without a support action bar (a NoActionBar theme), nothing changes, not even the up
			// arrow.
			actionBar.setBackgroundDrawable(new ColorDrawable(getThemeColor(activity)));
			actionBar.setDisplayHomeAsUpEnabled(showBack);
		}
	}

	/** Tints a check box or switch with the theme colour. */
	public static void applyTheme(Context context, CompoundButton button) {
		// A single-colour list tints every state, checked or not, the same.
		CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(getThemeColor(context)));
	}

	/** The light resource (or colour) in the light theme, else the dark one. */
	public static int getThemedResource(Context context, int light, int dark) {
		// Works for any pair of ints: drawable, colour or style resources.
		return ThemeSettings.isLightTheme(context) ? light : dark;
	}

	public static void setThemedBackground(View view, int light, int dark) {
		view.setBackgroundResource(getThemedResource(view.getContext(), light, dark));
	}

	/** The colour the user chose for the app, else the primary colour. */
	public static int getThemeColor(Context context) {
		// The primary colour is always resolved and passed as the default.
		return ThemeSettings.getCustomThemeColor(context, ContextCompat.getColor(context, R.color.colorPrimary));
	}

	/** A rounded button background in the theme colour. */
	public static Drawable getButtonBackground(Context context) {
		GradientDrawable drawable = new GradientDrawable();
		// 4dp in pixels, e.g. 8px at density 2.
		drawable.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
		drawable.setColor(getThemeColor(context));
		return drawable;
	}

	public static void applyFabStyle(Context context, View fab) {
		// Tinting keeps the button's own shape and only recolours it.
		ViewCompat.setBackgroundTintList(fab, ColorStateList.valueOf(getThemeColor(context)));
	}

	/** Colour resources of the pull-to-refresh spinner. */
	public static int[] getRefreshColors() {
		// These are resource ids, not colour values.
		return new int[] {R.color.colorPrimary, R.color.colorAccent};
	}

	public static int getUsernameColor(Context context) {
		return ContextCompat.getColor(context, getThemedResource(context, R.color.util_username_light, R.color.util_username_dark));
	}

	public static void styleUserName(Context context, TextView textView) {
		textView.setTextColor(getUsernameColor(context));
	}

	/** Colour of secondary text. */
	public static int getTextColor(Context context) {
		return ContextCompat.getColor(context, getThemedResource(context, R.color.util_text_light, R.color.util_text_dark));
	}

	public static int getBackgroundColor(Context context) {
		return ContextCompat.getColor(context, getThemedResource(context, R.color.util_background_light, R.color.util_background_dark));
	}

	/** The text as HTML in the theme's pick of two colour resources, bold when asked. */
	public static String colorHtml(Context context, String text, int lightColorRes, int darkColorRes, boolean bold) {
		return wrapColor(text, ContextCompat.getColor(context, getThemedResource(context, lightColorRes, darkColorRes)), bold);
	}

	/** The text as HTML in the colour (ARGB; the alpha is dropped), bold when asked. */
	public static String wrapColor(String text, int color, boolean bold) {
		// Masking keeps the low 24 bits: 0x80336699 gives #336699. %06X pads with zeros, so
		// 0xFF0000FF gives #0000FF.
		String html = "<font color=\"" + String.format("#%06X", color & 0xFFFFFF) + "\">" + text + "</font>";
		return bold ? "<b>" + html + "</b>" : html;
	}
}
