/*
 * Static helpers with no state of their own, used across the app for null-safe emptiness tests,
 * lenient number parsing, time, size and address formatting, version and device queries,
 * permission checks and small view tweaks. The parsers swallow any failure and give 0, so callers
 * cannot tell a bad value from a real zero. Some helpers read process-wide singletons (the app
 * instance, UserSession, ThemeSettings), so they need the application running. The permission
 * helpers both test and request: a false result means a request was sent, and the caller should
 * act in its permission callback.
 */
package com.syledor.tapatalkpro.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * String, number, time and small screen helpers shared across the app.
 */
public class StringUtils {

	/**
	 * Null and zero length both count as empty; whitespace does not, so a single space is not
	 * empty.
	 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/**
	 * Tests the uri's full string, so any uri with text is not empty.
	 */
	public static boolean isEmpty(Uri uri) {
		return uri == null || uri.toString().length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !isEmpty(text);
	}

	/**
	 * isTrue and isFalse both give false for null, so a missing value is neither.
	 */
	public static boolean isTrue(Boolean value) {
		return value != null && value;
	}

	public static boolean isFalse(Boolean value) {
		return value != null && !value;
	}

	/** The number in the text, or 0 when there is none. */
	public static int parseInt(String text) {
		// Trims first, so " 42 " gives 42. Null, text such as "4.2", and values beyond the int
		// range all end in the catch and give 0.
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Seconds since the epoch in a time text, or 0 when it is no number. */
	public static long parseTime(String text) {
		try {
			// Same leniency as parseInt but with a long range; formatFileSize(String) reuses it to
			// read byte counts.
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int toTimestamp(Date date) {
		// Integer division drops the milliseconds: 1500 ms gives 1.
		return (int) (date.getTime() / 1000L);
	}

	/** The day as yyyy-MM-dd. */
	public static String formatDate(Date date) {
		// A new formatter is made on each call, fixed to the US locale so digits and separators
		// don't change with the user's language.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/**
	 * The short form of a time given in seconds: "just now" under a minute, then "5m", "3h", "2d"
	 * up to a week, then the date.
	 */
	public static String formatTime(Context context, long seconds) {
		// The age in seconds. A time in the future gives a negative diff and so reads as just now.
		long diff = System.currentTimeMillis() / 1000L - seconds;
		if (diff < 60) {
			return context.getString(com.tapatalk.adkgamerscom.R.string.util_time_just_now);
		}
		if (diff < 3600) {
			// Each step floors: 119 seconds gives "1m", 7200 gives "2h", and 6 days 23 hours gives
			// "6d". From 604800 seconds on, the date is shown.
			return (diff / 60) + "m";
		}
		if (diff < 86400) {
			return (diff / 3600) + "h";
		}
		if (diff < 7 * 86400) {
			return (diff / 86400) + "d";
		}
		return DateFormat.getMediumDateFormat(context).format(new Date(seconds * 1000L));
	}

	/** The full date and time of a time given in seconds, in the user's date and clock format. */
	public static String formatFullTime(Context context, long seconds) {
		Date date = new Date(seconds * 1000L);
		// Date and time are formatted separately and joined with a space, each following the
		// device's locale and 12/24-hour setting.
		return DateFormat.getMediumDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
	}

	/** A byte count as "512 B", "1.5 KB", "2.3 MB". */
	public static String formatFileSize(long bytes) {
		// Thresholds are powers of 1024: 512 gives "512 B", 1536 gives "1.5 KB", 1048576 gives
		// "1.0 MB". There is no larger unit, so gigabytes show as thousands of MB.
		if (bytes < 1024) {
			return bytes + " B";
		}
		if (bytes < 1024 * 1024) {
			return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
		}
		return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
	}

	public static String formatFileSize(String bytes) {
		// The text is parsed with parseTime, so a non-number shows as "0 B".
		return formatFileSize(parseTime(bytes));
	}

	public static boolean isEmail(String text) {
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	/** A user name of 3 to 20 letters, digits, '_', '-', '.' or spaces, not starting or ending with a space. */
	public static boolean isValidUsername(String name) {
		// The first and last characters come from a class without the space, and the middle takes
		// 1 to 18 characters, so lengths run 3 to 20: "ab" fails, "a b" passes, "ab " fails.
		return name != null && name.matches("[\\p{L}\\p{N}_.\\-][\\p{L}\\p{N}_. \\-]{1,18}[\\p{L}\\p{N}_.\\-]");
	}

	public static boolean isUrl(String text) {
		// Only the lower-case scheme prefixes count; anything else is treated as a bare host.
		return text != null && (text.startsWith("http://") || text.startsWith("https://"));
	}

	/** A forum address with a scheme and without trailing slashes. */
	public static String normalizeUrl(String url) {
		url = url.trim();
		if (!isUrl(url)) {
			url = "http://" + url;
		}
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/** The host of an address without a leading "www.". */
	public static String getDomain(String url) {
		// A bare address is given a scheme first so Uri.parse finds a host; when no host is found
		// the result is an empty string.
		String host = Uri.parse(isUrl(url) ? url : "http://" + url).getHost();
		if (host == null) {
			return "";
		}
		return host.startsWith("www.") ? host.substring(4) : host;
	}

	/** The items joined with commas. */
	public static String join(Collection<?> items) {
		StringBuilder builder = new StringBuilder();
		for (Object item : items) {
			// A comma goes before every item but the first. Items are appended in their string
			// form, so a null shows as "null" and 1, 2, 3 give "1,2,3".
			if (builder.length() > 0) {
				builder.append(',');
			}
			builder.append(item);
		}
		return builder.toString();
	}

	public static String join(Object[] items) {
		// A null array gives an empty string, while the Collection form needs a non-null
		// collection.
		return items == null ? "" : join(java.util.Arrays.asList(items));
	}

	/** The forums' ids joined with commas. */
	public static String getForumIds(ArrayList<TapatalkForum> forums) {
		ArrayList<Integer> ids = new ArrayList<>();
		for (TapatalkForum forum : forums) {
			ids.add(forum.getId());
		}
		return join(ids);
	}

	public static boolean isForumValid(Activity activity, TapatalkForum forum) {
		// Valid means a non-null forum with a positive id and a non-empty url.
		return forum != null && forum.getId() != null && forum.getId() > 0 && !isEmpty(forum.getUrl());
	}

	/** URL-encodes the text as UTF-8. */
	public static String encode(String text) {
		try {
			// A null text encodes as an empty string; if UTF-8 were rejected, the text would come
			// back unencoded.
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** The hex MD5 of the password, as the account server takes it. */
	public static String hashPassword(String password) {
		try {
			// MD5 of the UTF-8 bytes, written as 32 lower-case hex digits. "& 0xff" turns the
			// signed byte into 0 to 255, so %02x never prints a sign-extended value. Any failure,
			// such as a null password, is rethrown unchecked.
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** "link" or "push" origin of an opened screen, marked as coming from outside the app. */
	public static String buildOrigin(boolean external, String source) {
		// Example: (true, "push") gives "external_push"; (false, "link") gives "link".
		return (external ? "external_" : "") + source;
	}

	public static String getDeviceId(Activity activity) {
		// Reads the platform's per-device ANDROID_ID setting.
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Falls back to an empty string when the package can't be read or has no version name.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** The version name with the version code, e.g. "1.2.0 (120)". */
	public static String getFullVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName + " (" + info.versionCode + ")";
	}

	public static String getBuildVersion() {
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}

	/** The package the app runs as. */
	public static String getCodeBase() {
		return TapatalkApp.getInstance().getPackageName();
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks only for the basic package info. Any failure becomes null, which the
			// version helpers turn into an empty string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getLanguage(Context context) {
		// Only the language part of the locale, e.g. "en" for an en-GB device.
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/** Width and height of the screen in pixels. */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Index 0 is the width and index 1 the height, both for the current orientation.
		return new int[] {metrics.widthPixels, metrics.heightPixels};
	}

	public static boolean isTablet() {
		// A tablet is a screen whose smallest side is at least 600dp, so the answer does not
		// change with rotation.
		return TapatalkApp.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Whether the app may write photos to storage and use the camera; asks for both (request
	 * code 2, answered to the fragment) when not.
	 */
	public static boolean checkStoragePermission(Activity activity, Fragment fragment) {
		// Both storage write and camera must be granted. If either is missing, both are asked for
		// again, and the answer goes to the fragment's permission callback with code 2.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		fragment.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
		return false;
	}

	public static Drawable getDrawable(Context context, int resId) {
		return ContextCompat.getDrawable(context, resId);
	}

	public static void setBackground(View view, Drawable drawable) {
		ViewCompat.setBackground(view, drawable);
	}

	/** Tints the view's background with the colour. */
	public static void applyThemeColor(View view, int color) {
		if (view.getBackground() != null) {
			// mutate() gives this view its own drawable state, so the tint does not reach other
			// views that share the same background resource. A view without a background is left
			// as is.
			view.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	public static void setActionBarTitle(AppCompatActivity activity, String title) {
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	/** Onboarding screens are drawn in the light theme, whatever the user's pick. */
	public static void applyOnboardingStyle(Activity activity) {
		activity.setTheme(com.tapatalk.adkgamerscom.R.style.AppTheme);
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Shows the UTF-8 text of a server reply. */
	public static void showResultText(Activity activity, byte[] text) {
		try {
			showToast(activity, new String(text, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			showToast(activity, new String(text));
		}
	}

	/** Shows and returns a spinner dialog with the message; the style is a ProgressDialog style. */
	public static ProgressDialog showProgressDialog(Activity activity, String message, int style) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(style);
		dialog.setMessage(message);
		// Not cancelable, so the caller must dismiss the returned dialog itself.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static void showSoftKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
		// already up can hide it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/** Whether the keyboard covers the window: its visible part is shorter than the screen by over a quarter. */
	public static boolean isSoftKeyboardShowing(Activity activity) {
		View root = activity.getWindow().getDecorView();
		android.graphics.Rect visible = new android.graphics.Rect();
		root.getWindowVisibleDisplayFrame(visible);
		int height = root.getRootView().getHeight();
		// Example: a 1920px root whose visible frame ends at 1000 leaves 920 hidden, more than
		// 480, so the keyboard counts as shown.
		return height - visible.bottom > height / 4;
	}

	/** Shows the password in clear while the toggle is selected; a tap switches it. */
	public static void setupPasswordToggle(final android.widget.ImageView toggle, final android.widget.EditText edit,
			boolean visible, boolean hidden) {
		// hidden removes the toggle from layout; visible sets its first selected state. The edit
		// text's current transformation is left as it is here.
		toggle.setVisibility(hidden ? View.GONE : View.VISIBLE);
		toggle.setSelected(visible);
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggle.setSelected(!toggle.isSelected());
				// Changing the transformation method moves the cursor, so the end of the selection
				// is saved and restored; Math.max turns a missing selection (-1) into 0.
				int selection = edit.getSelectionEnd();
				edit.setTransformationMethod(toggle.isSelected() ? null : android.text.method.PasswordTransformationMethod.getInstance());
				edit.setSelection(Math.max(selection, 0));
			}
		});
	}

	public static InputStream openInputStream(String path) throws IOException {
		return new FileInputStream(path);
	}

	public static void copyFile(File target, File source) throws IOException {
		// The target comes first, then the source. try-with-resources closes both streams even
		// when a read or write throws.
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int read;
			// Copies in 8 KB chunks until read reports the end of the file.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		}
	}

	/** Copies the file at sourcePath to targetPath. */
	public static void copyFile(String targetPath, String sourcePath) throws IOException {
		copyFile(new File(targetPath), new File(sourcePath));
	}

	public static Bitmap decodeBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static void logBreadcrumb(String message, String... keyValues) {
		StringBuilder builder = new StringBuilder(message);
		// Appends " key=value" for each pair. A trailing key with no value is dropped, so ("a",
		// "1", "b") adds only " a=1".
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			builder.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
		}
		Log.i("breadcrumb", builder.toString());
	}

	public static void reportError(String title, String... details) {
		// The details are joined with commas after the title.
		Log.e("error", title + " " + join(details));
	}

	/** Whether follow buttons and people to follow are hidden. */
	public static boolean isFollowHidden() {
		return ThemeSettings.isFollowHidden(TapatalkApp.getInstance());
	}

	/** The address of a forum user's avatar, served beside the forum's XML-RPC endpoint. */
	public static String getAvatarUrl(ForumStatus forumStatus, String userId) {
		// Builds the forum's endpoint address, swaps its "mobiquo.php" for "avatar.php", and adds
		// the URL-encoded user id as the query.
		return TapatalkEngine.mobiquoUrl(forumStatus.getUrl()).replace("mobiquo.php", "avatar.php") + "?user_id=" + encode(userId);
	}

	/** The app's licence page for the forum's users. */
	public static String getLicenseUrl(Activity activity, ForumStatus forumStatus) {
		// The forum id goes in as the fid query parameter.
		return "https://app-vendor.example/license.php?from=app&fid=" + forumStatus.getForumId();
	}

	/** The app's privacy page for the forum's users. */
	public static String getPrivacyUrl(Activity activity, ForumStatus forumStatus) {
		return "https://app-vendor.example/privacy.php?from=app&fid=" + forumStatus.getForumId();
	}

	public static String getForumImageUploadUrl() {
		return "https://apis.forumhub.example/api/forum_image/upload";
	}

	public static String getChatImageUploadUrl() {
		return "https://apis.forumhub.example/api/chat_image/upload";
	}

	/** Whether the screen is a topic's thread view. */
	public static boolean isInThreadView(Activity activity) {
		return activity instanceof ThreadActivity;
	}

	/** Whether the app is a forum's own branded app: it then has an app id of its own. */
	public static boolean isBrandedApp() {
		// Any app id other than "0" counts as branded, a null id included.
		return !"0".equals(TapatalkApp.appId);
	}

	/** Whether the account features (follow, subscribe, unfollow) are open: a user is signed in. */
	public static boolean isFeatureEnabled() {
		return UserSession.getInstance().isLoggedIn();
	}

	/** Whether the user may chat: signed in, with chat not turned off. */
	public static boolean hasChatPermission() {
		// Both conditions must hold; isShowToInboxEnabled below checks only the chat setting, not
		// sign-in.
		return UserSession.getInstance().isLoggedIn() && !ThemeSettings.isChatDisabled(TapatalkApp.getInstance());
	}

	/** Whether chat rooms are listed in the inbox: chat is not turned off. */
	public static boolean isShowToInboxEnabled() {
		return !ThemeSettings.isChatDisabled(TapatalkApp.getInstance());
	}

	/** Whether files may be attached: storage may be read; asks for it (request code 2) when not. */
	public static boolean canUpload(Activity activity) {
		// Unlike checkStoragePermission, this asks for storage only, from the activity, with
		// PermissionHelper.REQUEST_PHOTOS as the request code.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionHelper.REQUEST_PHOTOS);
		return false;
	}

	/** A forum account the app signed in without a stored password can have one set by mail. */
	public static boolean canResetPassword(Activity activity, TapatalkForum forum) {
		// True when the forum record has no password (null or empty); a null forum gives false.
		return forum != null && isEmpty(forum.getPassword());
	}

	/** Fades from the screen just left into the one just started. */
	public static void setOpenAnimation(Activity activity) {
		// Takes effect for the transition started by the startActivity or finish call just before
		// it.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/** Gives the card the 12dp gap of its place in the feed, above or below, or none. */
	public static void setCardMargin(Activity activity, View card, CardPositionStatus position) {
		// The card's layout params must be MarginLayoutParams, or the cast throws. Only one side
		// gets the 12dp gap; any other position clears both margins.
		android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) card.getLayoutParams();
		int gap = com.syledor.tapatalkpro.util.tk.DensityUtil.dpToPx(activity, 12);
		params.topMargin = position == CardPositionStatus.margin_top ? gap : 0;
		params.bottomMargin = position == CardPositionStatus.margin_bottom ? gap : 0;
		// Setting the params again makes the view lay out with the new margins.
		card.setLayoutParams(params);
	}

	// Hooks the callers run before or after their work; the app has nothing to do in them.

	public static void checkState() {
	}

	public static void prepare() {
	}

	public static void init() {
	}

	public static void ensureInit() {
	}

	public static void refresh() {
	}

	public static void prepareTheme() {
	}

	public static void checkFontStyle() {
	}

	public static void logAction() {
	}

	public static void logActionDone() {
	}

	public static void trackAttachmentAction() {
	}

	public static void reportUploadFailure() {
	}

	public static void dismissFeedTip() {
	}

	public static void checkTapatalkAccount() {
	}
}
