package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Files of the app's cache directory: their paths, and objects written to and read from them.
 */
public class CacheFileHelper {

    /** The app's cache directory, without a trailing separator. */
    public static String getCacheDir(Context context) {
        // Goes through the application context, so any Context yields the same directory.
        return context.getApplicationContext().getCacheDir().getAbsolutePath();
    }

    /** The app's cache directory, with a trailing separator. */
    public static String getCacheDirPath(Context context) {
        return getCacheDir(context) + File.separator;
    }

    /** Where the camera writes a photo the user takes for a post, a message or a chat. */
    public static String getCameraPhotoPath(Context context) {
        return getCacheDirPath(context) + "camera_photo.jpg";
    }

    /**
     * Same file as getCameraPhotoPath; all camera paths share one file, so each new photo replaces
     * the last.
     */
    public static String getCameraImagePath(Context context) {
        return getCameraPhotoPath(context);
    }

    public static String getCameraFilePath(Context context) {
        return getCameraPhotoPath(context);
    }

    public static String getRebrandingCachePath(Context context) {
        return getCacheDirPath(context) + "rebranding_config";
    }

    /** The blurred header image of a forum, one per forum and account. */
    public static String getBlurCachePath(Context context, String forumUrl, String userName) {
        // The hash of url and user name joined by '|' can be negative, giving names like
        // blur_-12345.
        return getCacheDirPath(context) + "blur_" + (forumUrl + "|" + userName).hashCode();
    }

    /** The search history of a forum, one per forum and account. */
    public static String getSearchHistoryKey(Context context, String forumUrl, String userName) {
        // Same naming as the blur cache, with its own prefix so the two files never clash.
        return getCacheDirPath(context) + "search_history_" + (forumUrl + "|" + userName).hashCode();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /** The object stored in a file, or null when there is none or it cannot be read. */
    public static Object readObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // Any failure (changed class, truncated file, unreadable stream) reads as null rather than
        // throwing.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores a serializable object in a file; false when it could not be written. */
    public static boolean writeObject(String path, Object object) {
        File file = new File(path);
        // Creates missing parent directories; if that fails, the write below returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // An existing file is truncated and rewritten.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Object read(String path) {
        return readObject(path);
    }

    public static boolean write(String path, Object object) {
        return writeObject(path, object);
    }
}
