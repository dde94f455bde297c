package com.syledor.tools.avatar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.syledor.tapatalkpro.action.AvatarUploader;
import com.syledor.tapatalkpro.action.UploadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.callback.ActivityAttachListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Fits a picked avatar within the forum's size limits, uploads it (upload_avatar, with the forum
 * session's cookie as a field) and hands the reply to the listener: code 1 with the decoded reply,
 * or 0 with the reason when the upload failed.
 */
public final class AvatarProcessor {
    private final Activity activity;
    private final ForumStatus forumStatus;
    private ActivityAttachListener listener;

    public AvatarProcessor(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void setListener(ActivityAttachListener listener) {
        this.listener = listener;
    }

    /** maxSize is the largest file in bytes; 0 means no limit (and a maxHeight or maxWidth of 0 keeps the size). */
    public void process(Uri image, int maxHeight, int maxWidth, int maxSize) {
        try {
            InputStream in = activity.getContentResolver().openInputStream(image);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // Shrinks only and keeps the aspect ratio. For example, 800x400 within 200x200 gives
            // scale 0.25 and a 200x100 result.
            float scale = maxHeight == 0 || maxWidth == 0 ? 1f
                    : Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
            // Each side is at least 1 px, because createScaledBitmap rejects a zero size.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            File out = new File(activity.getCacheDir(), "avatar.jpg");
            // Lower the JPEG quality until the file fits the forum's limit.
            for (int quality = 90; ; quality -= 10) {
                // Each try overwrites the same cache file.
                FileOutputStream os = new FileOutputStream(out);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                os.close();
                // Tries quality 90, 80 ... down to 10, so at most nine writes. At 10 the file is
                // uploaded even if it is still too big.
                if (maxSize <= 0 || out.length() <= maxSize || quality <= 10) break;
            }
            HashMap<String, Object> vars = new HashMap<>();
            vars.put("method_name", "upload_avatar");
            vars.put("cookie", forumStatus.getCookie());
            // The upload goes to upload.php, next to the forum's mobiquo.php.
            AvatarUploader.getInstance().uploadAvatar(activity,
                    TapatalkEngine.mobiquoUrl(forumStatus.getUrl()).replace("mobiquo.php", "upload.php"), vars,
                    Uri.fromFile(out), new UploadCallback() {
                        @Override
                        public void onResult(String response) {
                            try {
                                // the uploader reads the reply one byte per char
                                HashMap reply = (HashMap) TapatalkEngine.parseReply(response.getBytes("ISO-8859-1"));
                                boolean ok = Boolean.TRUE.equals(reply.get("result"));
                                Object text = reply.get("result_text");
                                // On success the whole reply map is passed on. result_text may
                                // arrive as bytes, which are decoded with the platform charset.
                                listener.sendResultMessage(ok ? 1 : 0, ok ? reply
                                        : text instanceof byte[] ? new String((byte[]) text) : String.valueOf(text));
                            } catch (Exception e) {
                                // A null reply gives a null reason.
                                listener.sendResultMessage(0, response == null ? null : e.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            // Any failure before the upload starts, including a picture that won't decode, reaches
            // the listener as code 0.
            listener.sendResultMessage(0, e.getMessage());
        }
    }
}
