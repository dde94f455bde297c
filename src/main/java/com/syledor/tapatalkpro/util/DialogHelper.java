package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens a link in a web dialog, or in the browser.
 */
public class DialogHelper {

	/** Shows the page in a dialog, under the title when there is one; links stay in the dialog. */
	public static void openUrl(Activity activity, String url, String title) {
		WebView webView = new WebView(activity);
		// A plain WebViewClient keeps link taps inside the WebView instead of handing them to the
		// browser.
		webView.setWebViewClient(new WebViewClient());
		// JavaScript is on so the page's scripts run in the dialog.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(webView)
				.setPositiveButton(android.R.string.ok, null);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.show();
	}

	/** Hands the link to the browser. */
	public static void openUrlDirectly(Activity activity, String url) {
		// Throws ActivityNotFoundException when no app on the device handles the link.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
