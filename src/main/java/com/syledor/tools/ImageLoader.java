package com.syledor.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Loads images into views over Universal Image Loader, which TapatalkApp sets up at start, and a
 * few bitmap file helpers.
 */
public class ImageLoader {

    /**
     * This is the library's shared instance; it must be initialised before any call here.
     */
    private static com.nostra13.universalimageloader.core.ImageLoader uil() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /**
     * Options that show defaultRes while loading, for an empty URL and on failure (0: none), and
     * keep the image in memory and on disk.
     */
    private static DisplayImageOptions options(int defaultRes) {
        // Built afresh on each call. The caches let a repeated url come from memory or disk
        // instead of being downloaded again.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Shows the image at url in view, with defaultRes (0: none) until it comes and when it can't.
     */
    public static void loadImage(Context context, String url, ImageView view, int defaultRes) {
        uil().displayImage(url, view, options(defaultRes));
    }

    /** As loadImage, with a listener told when the image comes or fails. */
    public static void loadImage(String url, ImageView view, int defaultRes, ImageLoadingListener listener) {
        uil().displayImage(url, view, options(defaultRes), listener);
    }

    /** As loadImage, with the caller's own display options. */
    public static void loadImage(String url, ImageView view, DisplayImageOptions options) {
        uil().displayImage(url, view, options);
    }

    /** The account service's picture for an email address (by its MD5), size px wide. */
    public static String getEmailAvatarUrl(String email, int size) {
        // The email is trimmed and lowercased first, so case and surrounding spaces don't change
        // the url. email must not be null.
        return "https://apis.forumhub.example/api/avatar/email/"
                + com.syledor.tapatalkpro.util.StringUtils.hashPassword(email.trim().toLowerCase()) + "?size=" + size;
    }

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, view, 0);
    }

    public static void loadImage(String url, ImageView view) {
        loadImage(null, url, view, 0);
    }

    /**
     * Shows a user's avatar from url; without a url the default image stays, whatever the forum
     * and user.
     */
    public static void loadAvatar(int forumId, String userId, String url, ImageView view, int defaultRes) {
        loadImage(null, url, view, defaultRes);
    }

    /**
     * A chat partner's avatar from url, else from the room's icon url; defaultRes until it comes and when
     * neither loads.
     */
    public static void displayImage(String url, String userId, String iconUrl, ImageView view, int defaultRes) {
        // A null or empty url falls back to iconUrl.
        loadImage(null, url == null || url.length() == 0 ? iconUrl : url, view, defaultRes);
    }

    /**
     * Loads the image at url without a view; the listener gets the bitmap.
     */
    public static void loadBitmap(String url, ImageLoadingListener listener) {
        // No placeholder image is used, since there is no view to show one in.
        uil().loadImage(url, options(0), listener);
    }

    /**
     * The bitmap in the file at path, or null when there is none.
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes bitmap to path as PNG, making the folder if needed; errors are ignored.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Folders are made first, because FileOutputStream fails when the parent folder is
            // missing.
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ignored) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A blurred copy of bitmap: a box blur of the given radius in px, run across and then down.
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // First pass runs across rows: w pixels per line, 1 apart, with lines w apart. The result
        // goes into tmp.
        boxBlur(pixels, tmp, w, h, radius, 1, w);
        // Second pass runs down columns with the same routine, walking h pixels w apart, and
        // writes back into pixels.
        boxBlur(tmp, pixels, h, w, radius, w, 1);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction (step apart);
     * lines are lineStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near the edges the window is cut short. For example, radius 2 averages 3 pixels
                // at i = 0 and 5 further in.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha in 0..255 instead of letting it go negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division rounds each channel down. A radius of 0 copies the line
                // unchanged.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /**
     * Size in bytes of the image at uri (content or file), 0 when unknown.
     */
    public static int getImageSize(Context context, Uri uri) {
        // File uris are measured directly; all others ask the content provider.
        if ("file".equals(uri.getScheme())) {
            return (int) new File(uri.getPath()).length();
        }
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                // A missing size column counts as unknown.
                return index < 0 ? 0 : (int) cursor.getLong(index);
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * How far the photo at path (a file path or file:// URI) must turn to stand upright, from its
     * EXIF orientation: 0, 90, 180 or 270.
     */
    public static int getRotationDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path.startsWith("file://") ? path.substring(7) : path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Mirrored orientations and a missing tag also give 0.
                    return 0;
            }
        } catch (IOException e) {
            // A file that can't be read is treated as upright.
            return 0;
        }
    }
}
