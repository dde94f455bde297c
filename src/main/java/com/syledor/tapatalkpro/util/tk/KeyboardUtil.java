package com.syledor.tapatalkpro.util.tk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil {

	/** Hides the keyboard from the window of the given view (the focused view if null). */
	public static void hideKeyboard(Activity activity, View view) {
		if (activity == null) {
			return;
		}
		// Falls back to the focused view, then the decor view, so a window token is always found.
		if (view == null) {
			view = activity.getCurrentFocus();
		}
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideKeyboard(Activity activity) {
		hideKeyboard(activity, null);
	}

	public static void showKeyboard(Activity activity, View view) {
		// The keyboard is shown for the focused view, so focus comes first. SHOW_IMPLICIT marks
		// the request as not made directly by the user.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
