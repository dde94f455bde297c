package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.tapatalk.adkgamerscom.R;

/**
 * After a permission was denied, tells what it is needed for and leads to the app's settings.
 */
public class PermissionHelper {

	/** Request code of the photo permissions (storage and camera). */
	public static final int REQUEST_PHOTOS = 2;
	/** Request code of the contacts permission. */
	public static final int REQUEST_CONTACTS = 4;

	private final Activity activity;
	private final int requestCode;

	/**
	 * The request code picks the dialog's message; use REQUEST_PHOTOS or REQUEST_CONTACTS.
	 */
	public PermissionHelper(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	public void showDeniedDialog() {
		// Any request code other than REQUEST_CONTACTS gets the photos message, so a new code
		// shows the photos text until it is added here.
		int message = requestCode == REQUEST_CONTACTS ? R.string.util_permission_contacts : R.string.util_permission_photos;
		new AlertDialog.Builder(activity).setTitle(R.string.util_permission_title).setMessage(message)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(R.string.util_permission_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system's detail screen for this app's own package, where the
						// user can grant the permission that was denied.
						activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null)));
					}
				}).show();
	}
}
