/*
 * Uploads an avatar image to a URL as a multipart/form-data POST. A public entry point stores the
 * URL, form fields and image source on the shared instance and starts a new thread running
 * UploadTask. The static upload routine reads that stored state back. It turns either a content or
 * file Uri, or a drawable resource, into JPEG bytes at quality 90, then writes the form fields,
 * the image part and the closing boundary over the connection from openConnection. The result
 * reaches callback.onResult as the response text on HTTP 200, or as null when the query, decoding,
 * connection or status check fails.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.syledor.tapatalkpro.util.Util;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public final class AvatarUploader {
   /**
    * Receives the result of an upload; execute puts a DefaultUploadCallback here when none is
    * given, so upload can call it without a null check.
    */
   UploadCallback callback;
   Context context;
   Uri avatarUri;
   String fileName;
   int fileSize;

   /**
    * A value above zero selects this drawable resource as the image source when avatarUri is
    * empty.
    */
   int defaultAvatarResId = 0;

   private static long uploadTime = 0L;
   /**
    * One random UUID per class load, shared by every request. buildBody and upload separate the
    * parts with it and openConnection announces it in the Content-Type header, so all three must
    * see the same value.
    */
   final static String BOUNDARY = UUID.randomUUID().toString();
   private HashMap<String, Object> params;
   private int readTimeout = 10000;
   private int connectTimeout = 10000;
   private String url;

   private AvatarUploader() {}

   AvatarUploader(byte dummy) {
      this();
   }

   public static AvatarUploader getInstance() {
      return AvatarUploaderHolder.INSTANCE;
   }

   /**
    * Builds the body text that comes before the image bytes: one part per params entry, in HashMap
    * iteration order, each made of a boundary line, a Content-Disposition naming the key, a blank
    * line and the value's toString. With fileUpload it adds only the avatar part's headers, so the
    * caller must then write the JPEG bytes, a CRLF and the closing boundary. Null or empty params
    * give no field parts.
    */
   final String buildBody(boolean fileUpload) {
      StringBuilder builder = new StringBuilder();
      if(this.params != null && this.params.size() > 0) {
         Iterator<String> iterator = this.params.keySet().iterator();

         while(iterator.hasNext()) {
            String key = iterator.next();
            Object value = this.params.get(key);
            builder.append("--").append(BOUNDARY).append("\r\n");
            builder.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n").append("\r\n");
            builder.append(value).append("\r\n");
         }
      }

      if(fileUpload) {
         builder.append("--").append(BOUNDARY).append("\r\n");
         builder.append("Content-Disposition:form-data; name=\"").append("avatar").append("\"").append("; filename=\"").append(this.fileName).append("\"").append("\r\n");
         builder.append("Content-Type:").append("image/jpeg").append("\r\n");
         builder.append("\r\n");
      }

      return builder.toString();
   }

   /**
    * Stores the request on this instance and starts the upload thread. When context is null or url
    * is empty, nothing is stored, no thread starts and the callback is never called. An exception
    * while starting the thread is swallowed.
    */
   private void execute(Context context, String url, HashMap<String, Object> vars, Uri fileUri, int avatarId, UploadCallback callback) {
      this.callback = callback;
      if(this.callback == null) {
         this.callback = new DefaultUploadCallback(this);
      }

      if(context != null && !StringUtils.isEmpty(url)) {
         this.context = context;
         this.url = url;
         this.params = vars;
         this.avatarUri = fileUri;
         this.defaultAvatarResId = avatarId;

         try {
            (new Thread(new UploadTask(this))).start();
         } catch (Exception e) {}

      }
   }

   /**
    * With neither a Uri nor a positive resource id, imageStream stays null and only the form
    * fields are sent.
    */
   static void upload(AvatarUploader uploader) {
      ByteArrayOutputStream imageStream;
      if(StringUtils.isEmpty(uploader.avatarUri) && uploader.defaultAvatarResId <= 0) {
         imageStream = null;
      } else {
         try {
            if(!StringUtils.isEmpty(uploader.avatarUri)) {
               Uri uri = uploader.avatarUri;
               long size = 0L;
               // A content Uri takes its name and size from the provider's display-name and size
               // columns, and a file Uri takes them from the file. Any other scheme leaves
               // fileName as it was and size at 0.
               if(uri.toString().startsWith("content")) {
                  String[] projection = {"mime_type", "_display_name", "_size"};
                  Cursor cursor = ((Activity) uploader.context).managedQuery(uploader.avatarUri, projection, null, null, null);
                  if(cursor == null || !cursor.moveToFirst()) {
                     uploader.callback.onResult(null);
                     return;
                  }
                  uploader.fileName = cursor.getString(1);
                  size = cursor.getInt(2);
               } else if(uri.toString().startsWith("file")) {
                  File file = new File(uri.getPath());
                  uploader.fileName = file.getName();
                  size = file.length();
               }
               InputStream input = uploader.context.getContentResolver().openInputStream(uri);
               BitmapFactory.Options options = new BitmapFactory.Options();
               // the sample size grows with the square root of the file size
               options.inSampleSize = (int) Math.sqrt(size / 70000L) + 1;
               // Example: a 700000-byte file gives 700000 / 70000 = 10, sqrt 3.16, cast to 3, plus
               // 1 = inSampleSize 4. Any file under 70000 bytes gives 1 and decodes at full size,
               // because the integer division happens before the square root.
               Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
               if(bitmap == null) {
                  uploader.callback.onResult(null);
                  return;
               }
               imageStream = new ByteArrayOutputStream();
               // Re-encoding makes the bytes match the image/jpeg type that buildBody declares,
               // whatever the source format was.
               bitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageStream);
               uploader.fileSize = imageStream.size();
               bitmap.recycle();
            } else {
               int resId = uploader.defaultAvatarResId;
               // The resource branch always sends the name default_avatar.
               uploader.fileName = "default_avatar";
               Bitmap bitmap = BitmapFactory.decodeResource(uploader.context.getResources(), resId);
               imageStream = new ByteArrayOutputStream();
               bitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageStream);
               uploader.fileSize = imageStream.size();
               bitmap.recycle();
            }
         } catch (FileNotFoundException e) {
            uploader.callback.onResult(null);
            return;
         }
      }

      try {
         HttpURLConnection connection = uploader.openConnection();
         if(connection == null) {
            uploader.callback.onResult(null);
         } else {
            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            // buildBody is told whether image bytes follow, so the avatar part header is written
            // only when its data comes next.
            output.write(uploader.buildBody(imageStream != null).getBytes());
            if(imageStream != null) {
               // write the image in chunks of 1024 bytes
               int offset;
               // Example: 2500 bytes are written as 0–1024 and 1024–2048 in the loop, then the
               // last 452 bytes from offset 2048. At 1024 bytes or fewer the loop is skipped and
               // the final write sends everything.
               for(offset = 0; offset < imageStream.size() - 1024; offset += 1024) {
                  output.write(imageStream.toByteArray(), offset, 1024);
               }
               output.write(imageStream.toByteArray(), offset, imageStream.size() - offset);
               output.write("\r\n".getBytes());
            }
            // The boundary followed by two dashes ends the multipart body.
            output.write(("--" + BOUNDARY + "--\r\n").getBytes());
            output.flush();
            // Only status 200 counts as success. The body is read one byte at a time until end of
            // stream, and each byte becomes one char.
            if(connection.getResponseCode() == 200) {
               InputStream inputStream = connection.getInputStream();
               StringBuffer buffer = new StringBuffer();
               while(true) {
                  int read = inputStream.read();
                  if(read == -1) {
                     break;
                  }
                  buffer.append((char) read);
               }
               uploader.callback.onResult(buffer.toString());
               return;
            }
            uploader.callback.onResult(null);
         }
      } catch (Exception e) {
         uploader.callback.onResult(null);
      }
   }

   /**
    * Returns a POST connection set up for this upload, or null when the URL cannot be built or
    * opened. A ProtocolException from setRequestMethod is only printed, and setup continues.
    */
   final HttpURLConnection openConnection() {
      HttpURLConnection connection = null;

      HttpURLConnection conn;
      try {
         conn = Util.openConnection(new URL(this.url));
      } catch (Exception e) {
         e.printStackTrace();
         conn = connection;
      }

      if(conn != null) {
         try {
            conn.setRequestMethod("POST");
         } catch (ProtocolException e) {
            e.printStackTrace();
         }

         conn.setReadTimeout(this.readTimeout);
         conn.setConnectTimeout(this.connectTimeout);
         conn.setDoInput(true);
         conn.setDoOutput(true);
         conn.setUseCaches(false);
         conn.setRequestProperty("Charset", "utf-8");
         conn.setRequestProperty("connection", "keep-alive");
         conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
         conn.setRequestProperty("Accept-Language", "en-us");
         connection = conn;
      }

      return connection;
   }

   /**
    * Sends the drawable R.drawable.default_avatar as the image, with no Uri.
    */
   public final void uploadDefaultAvatar(Context context, String url, HashMap<String, Object> vars, int avatarId, UploadCallback callback) {
      this.execute(context, url, vars, null, R.drawable.default_avatar, callback);
   }

   /**
    * Passes resource id 0, so upload takes the Uri branch, or sends only the form fields when the
    * Uri is empty.
    */
   public final void uploadAvatar(Context context, String url, HashMap<String, Object> vars, Uri fileUri, UploadCallback callback) {
      this.execute(context, url, vars, fileUri, 0, callback);
   }
}
