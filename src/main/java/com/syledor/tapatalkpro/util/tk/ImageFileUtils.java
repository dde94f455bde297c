package com.syledor.tapatalkpro.util.tk;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.CursorLoader;
import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.StreamUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class name ImageFileUtils
 * Description 图片文件操作类
 */
public final class ImageFileUtils {
    /**
     * Description 获取照片的真实路径
     *
     * @param context 图片URI对应的activity
     * @param uri     图片的content URI
     * @return 图片的file URI
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String retPath = null;
        Cursor cursor = null;
        try {
            retPath = "";
            String imagePath;
            // DocumentsContract only exists from KitKat on, so document Uris are only recognised
            // there.
            boolean useReflex = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            if (useReflex && DocumentsContract.isDocumentUri(context, uri)) {
                imagePath = "";
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    // External-storage document ids look like "primary:DCIM/a.jpg", which gives
                    // the external storage root + "/DCIM/a.jpg"; ids on any other volume give
                    // null.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        imagePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                    } else {
                        imagePath = null;
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // The downloads document id is parsed as a numeric row id; a non-numeric id
                    // throws NumberFormatException, which leads into the catch fallback below.
                    imagePath = getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String str = split[0];
                    // Media document ids look like "image:42", which selects the images table and
                    // queries _id=42; a prefix other than image, video or audio leaves the Uri
                    // null.
                    Uri contentUri = "image".equals(str) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(str) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(str) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                    imagePath = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                } else {
                    imagePath = null;
                }
                retPath = imagePath;
            } else if (!"content".equalsIgnoreCase(uri.getScheme())) {
                // A Uri that is neither a document nor content resolves only when its scheme is
                // "file", by taking its path; any other scheme gives null.
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    retPath = uri.getPath();
                } else {
                    retPath = null;
                }
            } else if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                // For this authority the last path segment is returned as the path itself.
                retPath = uri.getLastPathSegment();
            } else {
                retPath = getDataColumn(context, uri, null, null);
            }
            if (StringUtils.isEmpty(retPath)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //安卓4.4以上获取真实路径
                    String wholeID = DocumentsContract.getDocumentId(uri).split(":")[1];
                    String[] projection = {MediaStore.Images.Media.DATA};
                    String selection = MediaStore.Images.Media._ID + "=?";
                    String[] selectionArgs = {wholeID};
                    //系统图库的Url
                    Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);


                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    if (cursor.moveToFirst()) {
                        retPath = cursor.getString(columnIndex);
                    }
                } else {
                    //安卓4.4以下，通过cursorLoader获取真实路径
                    String[] projection = new String[]{MediaStore.Images.Media.DATA};
                    CursorLoader loader = new CursorLoader(context, uri, projection, null, null, null);

                    // loadInBackground is called directly here, so the query runs on the calling
                    // thread.
                    cursor = loader.loadInBackground();
                    if (cursor != null) {
                        int columnIndex = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        retPath = cursor.getString(columnIndex);
                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }

        } catch (Exception e) {
            // On any failure above, the cursor is closed and the DATA column is queried once more
            // through a CursorLoader on the original Uri.
            e.printStackTrace();
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(context, uri, projection,
                    null, null, null);
            try {
                cursor = loader.loadInBackground();
                if (cursor != null) {
                    int columnIndex = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    retPath = cursor.getString(columnIndex);
                }
            } catch (Exception e1) {
                e.printStackTrace();
                if (cursor != null && !cursor.isClosed()) {
                    try {
                        cursor.close();
                    } catch (Exception e2) {
                        e1.printStackTrace();
                    }

                }
            }

        }
        if (StringUtils.isEmpty(retPath) && uri != null) {
            if (StringUtils.isNotEmpty(uri.toString()) && uri.toString().startsWith("file://")) {
                retPath = uri.getPath();
            }

        }
        return retPath;
    }

    /**
     * Description 通过数据库查询获取路径
     *
     * @param context       activity
     * @param uri           图片的content URI
     * @param selection     sql 的where语句
     * @param selectionArgs sql 语句的参数
     * @return 图片的file uri
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Reads the _data column of the first row; it returns null when the provider gives no
        // cursor or no rows. The finally block closes the cursor even on the early returns, and
        // exceptions reach the caller.
        Cursor cursor = null;
        String column = "_data";
        String[] projection = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            } else if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Description from file object , read mime type
     * try to read mime type from image file
     */
    private static String readMimeType(File file) {
        // Sniffs the type from the file's bytes; when the file can't be opened or sniffing gives
        // null, it falls back to StreamUtil.DEFAULT_MIME_TYPE.
        InputStream inputStream = null;
        String mimeType = null;
        try {
            inputStream = new FileInputStream(file);
            mimeType = StreamUtil.getMimeType(inputStream);
        } catch (Exception ignored) {
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception ignored) {
            }
        }
        return (mimeType == null) ? StreamUtil.DEFAULT_MIME_TYPE : mimeType;
    }

    /**
     * Description 分享图片
     *
     * @param context Activity的context
     * @param message bean
     */
    public static void shareImage(Context context, com.braunster.chatsdk.b.a_2 message) {
        // Any failure, including a missing cache entry, ends the share silently in the outer
        // catch, with no chooser shown.
        try {
            File thumbnailFile;
            // A cached thumbnail that sniffs as image/gif is shared in place of the original; in
            // every other case the flow falls through to the original image.
            if ((thumbnailFile = TapatalkApp.getInstance().diskCache.get(message.getThumbnailUrl())) != null && thumbnailFile.exists()) {
                String mineType = readMimeType(thumbnailFile);
                if ("image/gif".equalsIgnoreCase(mineType)) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(mineType);
                    File tf1 = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM);
                    if (!tf1.exists()) {
                        tf1.mkdir();
                    }

                    // The timestamp in the name keeps each shared copy distinct inside the DCIM
                    // folder.
                    File imageFile = new File(tf1.getPath(), "tapatalk_gif_"
                            + System.currentTimeMillis() + ".gif");
                    ImageFileUtils.copyFile(thumbnailFile, imageFile);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    return;
                }
            }
            File imageFile = TapatalkApp.getInstance().diskCache.get(message.getOriginImageUrl());
            if (imageFile.exists()) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String mineType = readMimeType(imageFile);
                File tf = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM);
                if (!tf.exists()) {
                    tf.mkdir();
                }
                File imageFile1;
                // Only the suffix depends on the sniffed type: GIF gets .gif, and every other type
                // gets .jpg, while the intent carries the sniffed mime type.
                if ("image/gif".equalsIgnoreCase(mineType)) {
                    imageFile1 = new File(tf.getPath(), "tapatalk_gif_"
                            + System.currentTimeMillis() + ".gif");
                } else {
                    imageFile1 = new File(tf.getPath(), "tapatalk_jpeg_"
                            + System.currentTimeMillis() + ".jpg");
                }
                ImageFileUtils.copyFile(imageFile, imageFile1);
                shareIntent.setType(mineType);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile1));
                context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing when the source is null or missing. It copies in 32 KB chunks and swallows IO
     * errors, and whatever was written so far stays in the target.
     */
    private static void copyFile(File oldFile, File newFile) {
        FileOutputStream fs = null;
        if (oldFile == null || !oldFile.exists()) {
            return;
        }

        FileInputStream inputStream = null;
        try {
            if (!newFile.exists())
                newFile.createNewFile();
            inputStream = new FileInputStream(oldFile);
            fs = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024 * 32];
            int byteread;

            while ((byteread = inputStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
        } catch (IOException e) {
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ignored) {
            }
            try {
                if (fs != null)
                    fs.close();
            } catch (IOException ignored) {
            }

        }
    }

    /**
     * Returns "" for a null Uri, a null scheme or a scheme that is neither file-like nor
     * "content". Schemes starting with "file" use the last path segment, and content Uris read
     * DISPLAY_NAME from the first row.
     */
    public static String getDisplayName(Context context, Uri uri) {
        String displayName = "";
        if (uri != null) {

            String scheme = uri.getScheme();
            if (scheme == null) {
                displayName = "";
            } else if (scheme.startsWith("file")) {
                displayName = uri.getLastPathSegment();
            } else if (scheme.equals("content")) {
                Cursor cursor = context.getContentResolver().query(uri,
                        null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        displayName = cursor.getString(nameIndex);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return displayName;
    }

    /**
     * Description 保存图片到本地
     *
     * @param context Activity的context
     * @param message 图片消息bean
     */
    public static void saveImage(Context context, com.braunster.chatsdk.b.a_2 message) {
        try {
            File tf = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
            if (!tf.exists()) {
                tf.mkdir();
            }
            // The original image URL is used unless the cached thumbnail sniffs as a GIF.
            String imageUrl = message.getOriginImageUrl();
            try {
                File thumFile = TapatalkApp
                        .getInstance().diskCache.get(message.getThumbnailUrl());
                if (thumFile != null && thumFile.exists()) {
                    String mineType = readMimeType(thumFile);
                    if ("image/gif".equalsIgnoreCase(mineType)) {
                        imageUrl = message.getThumbnailUrl();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            File oldFile = TapatalkApp
                    .getInstance().diskCache.get(imageUrl);
            if (oldFile == null) {
                return;
            }
            // The name is "tapatalk_" + current millis, with the extension sniffed from the file's
            // bytes appended.
            String path = tf + File.separator + "tapatalk_" + System.currentTimeMillis();
            InputStream imageInputStream = StringUtils.openInputStream(oldFile.getPath());
            String ext = StreamUtil.getExtension(imageInputStream);
            imageInputStream.close();
            path += ext;
            // The destination path comes first and the cached source second.
            StringUtils.copyFile(path, oldFile.getPath());

            File imageFile = null;
            try {
                imageFile = new File(path);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (imageFile != null && imageFile.exists() && path != null) {
                try {
                    // The media scanner broadcast makes the new file visible to gallery apps.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(path));
                    scanIntent.setData(contentUri);
                    context.sendBroadcast(scanIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The toast appears whenever this point is reached, even if the scan was skipped;
            // earlier failures go to the catch with no toast.
            Toast.makeText(
                    context,
                    context.getResources().getString(R.string.save_photo_to_device),
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the provider's SIZE column; 0 or a missing row falls back to treating the uri's path
     * as a file path, which yields 0 when no such file exists.
     */
    public static long getFileSize(Context context, Uri fileUri) {
        // A null Uri has size 0 without any query.
        if (fileUri == null) {
            return 0;
        }
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = cr.query(fileUri,
                null, null, null, null);
        long size = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
            }
            if (size <= 0) {
                File file = new File(fileUri.getPath());
                size = file.length();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return size;

    }
}
