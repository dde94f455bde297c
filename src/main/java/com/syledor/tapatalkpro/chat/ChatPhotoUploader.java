/*
 * Lets the user pick or take a photo for a chat thread, checks it, builds an image message for it
 * and starts the upload. showImageSourceDialog either hands the pick to PhotoSelector, or launches
 * the camera and keeps the target file in photoPath. validateImage stores the chosen Uri and path
 * in imageUri and imagePath. createImageMessage and sendImage both read imagePath, so they depend
 * on validateImage having run first. getRealPathFromUri maps a content Uri to a file path through
 * the MediaStore DATA column, and falls back to the Uri's string form.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.UserSettingAction;
import com.syledor.tapatalkpro.adapter.media.ActionListAdapter;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.photo_selector.PhotoSelector;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.MimeTypeUtil;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ChatPhotoUploader
{
    /**
     * Set only by validateImage, even when validation fails. It is null until then.
     */
    private String    imagePath;
    Activity                activity;
    /**
     * Camera output path, set when the camera option is picked and read by notifyMediaScanner and
     * getPhotoPath. It is null before that.
     */
    String                  photoPath;
    BThread                 thread;
    private boolean         imageChosen = false;
    /**
     * Stored by sendImage. SendImageTask receives this uploader rather than the callback itself.
     */
    SendImageCallback       callback;
    Uri                     imageUri;
    ChatManager             chatManager;
    ChatUserStatus userStatus;
    
    public ChatPhotoUploader(Activity activity, BThread thread, ChatUserStatus userStatus)
    {
        this.activity    = activity;
        this.thread      = thread;
        // The ChatManager singleton is captured once here. The thread, by contrast, can be swapped
        // later through setThread.
        this.chatManager = ChatManager.getInstance();
        this.userStatus  = userStatus;
    }
    
    /**
     * Returns null for a null Uri, otherwise a filesystem path when MediaStore has one. In every
     * other case, including a failed or empty query, it returns the Uri's own string.
     */
    public String getRealPathFromUri(Uri imageUri)
    {
        if (imageUri == null)
        {
            return null;
        }
        String[]  strar   = {MediaStore.Images.Media.DATA};
        Cursor    cursor  = null;
        // Document Uris carry an id such as "image:42", and the part after the colon is looked up
        // as the MediaStore _ID. An id with no colon is looked up whole.
        if (Build.VERSION.SDK_INT > 19 && DocumentsContract.isDocumentUri(activity, imageUri))
        {
            String wholeID = DocumentsContract.getDocumentId(imageUri);
            String id      = wholeID.substring(wholeID.indexOf(':') + 1);
            try
            {
                cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                             strar,
                                                             MediaStore.Images.Media._ID + "=?",
                                                             new String[]{id},
                                                             null);

            }
            catch (Exception e)
            {
                // A failed query leaves cursor null. After the toast, control reaches the
                // NullPointerException handler below, which returns the Uri string.
                e.printStackTrace();
                Toast.makeText(activity, "Photo is not exists.", Toast.LENGTH_SHORT).show();
            }

        }
        else
        {

            try
            {
                cursor = activity.getContentResolver().query(imageUri, strar, null, null, null);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(activity, "Photo is not exists.", Toast.LENGTH_SHORT).show();
            }

        }
        // A null cursor throws at getColumnIndex, and that exception is what routes the
        // failed-query cases to the string fallback.
        try
        {
            int    columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // No matching row: the cursor is closed and the Uri string is returned in place of a
            // path.
            if (!cursor.moveToFirst())
            {
                cursor.close();
                return imageUri.toString();
            }
            String imgPath     = cursor.getString(columnIndex);
            cursor.close();
            return imgPath;
        }
        catch (NullPointerException e)
        {
            return imageUri.toString();
        }

    }
    
    /**
     * Broadcasts a scan request for the camera file so other apps can see the new photo. It needs
     * photoPath to be set by the camera branch first.
     */
    public void notifyMediaScanner()
    {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    public void sendImage(BMessage message, SendImageCallback callback)
    {
        this.callback = callback;
        // The tracker event depends on the thread type: "1to1" logs OneToOne, and "group" or
        // "invitegroup" logs ChatRoom. Any other type logs nothing.
        if ("1to1".equals(thread.getType()))
        {
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Chat_View_Send", "View", "OneToOne", TapatalkTracker.TrackerType.ALL);
        }

        if ("group".equals(thread.getType()) || "invitegroup".equals(thread.getType()))
        {
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Chat_View_Send", "View", "ChatRoom", TapatalkTracker.TrackerType.ALL);
        }

        // The message is registered as pending under the thread's entity id before the upload task
        // starts.
        NavigationUtil.addPendingMessage(thread.getEntityID(), message);

        // The task gets the bare imagePath from the last validateImage call, not the message's
        // resource path with its ?w=&h= suffix.
        SendImageTask task = new SendImageTask(this,
                                                  message,
                                                  imagePath);
        // The task takes all its inputs through the constructor, so it runs with an empty argument
        // array.
        task.execute(new String[0]);
    }
    
    public void setThread(BThread thread)
    {
        this.thread = thread;
    }
    
    public void showImageSourceDialog(final BaseFragment fragment)
    {
        UserStats userStats = UserStats.getInstance((Context) activity);
        // Logged-in users who still need to confirm their info are sent to ObUploadAvatarActivity,
        // and the server and local flags are marked confirmed. The source dialog below is still
        // shown either way.
        if(UserSession.getInstance().isLoggedIn() && userStats.needConfirmUserInfo()) {
            Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
            intent.putExtra("is_confirm_userinfo", true);
            activity.startActivity(intent);
            UserSettingAction openUrl = new UserSettingAction(activity);
            openUrl.updateSetting("confirmed_userinfo", true, null);
            UserStats.getInstance((Context) activity).markUserInfoConfirmed();
        }

        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.upload_from))
                .setAdapter(new ActionListAdapter(activity, ActionListAdapter.IMAGE_SOURCE),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Index 0 of the IMAGE_SOURCE adapter opens the gallery path.
                                    // Any other index opens the camera.
                                    if (which == 0)
                                    {
                                        Intent i = new Intent(Intent.ACTION_PICK, null);
                                        i.setType("image/*");
                                        // The ACTION_PICK intent is only used to check that some
                                        // gallery app exists. The actual pick goes through
                                        // PhotoSelector with the fragment and request code 1000.
                                        if (i.resolveActivity(activity.getPackageManager()) == null)
                                        {
                                            Toast.makeText(activity, activity.getString(R.string.no_gallery_app), Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                            try
                                            {
                                                PhotoSelector.getInstance().selectPhoto(fragment,1000,false);
                                            }
                                            catch (Exception e)
                                            {
                                                Toast.makeText(activity,activity.getString(R.string.uploadattchment_nofileselection), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The name is "JPEG_", a yyyyMMdd_HHmmss timestamp, "_"
                                        // and ".jpg", so two captures within the same second get
                                        // the same name.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                        String timeStamp = sdf.format(new Date());
                                        String fileName = "JPEG_" + timeStamp + "_" + ".jpg";
                                        File photo;
                                        // The file goes to the external storage root when it is
                                        // mounted, and to the app cache directory otherwise.
                                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                                            photo = new File(Environment.getExternalStorageDirectory(), fileName);
                                        else
                                            photo = new File(activity.getCacheDir(), fileName);
                                        // The path is recorded before launching so it is still
                                        // known when the camera result arrives at the fragment
                                        // under request code 1001.
                                        photoPath = photo.getPath();
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                              Uri.fromFile(photo));
                                        fragment.startActivityForResult(cameraIntent,1001);
                                    }
                                }
                            })
                .create()
                .show();
    }
    
    /**
     * Returns true only for a non-null Uri, a non-empty path and a size within the type's limit.
     * Each failure case returns false, and only the size failures show a toast.
     */
    public boolean validateImage(Uri selectedImage, String filePath)
    {
        boolean valid = true;
        StringUtils.init();
        if (selectedImage != null)
        {
            imageUri  = selectedImage;
            imagePath = filePath;
            if (!StringUtils.isEmpty(imagePath))
            {
                valid = true;
                
                // The mime type is derived from the path, while the size is read through the Uri.
                // For example, an image of size 4000000 passes as "image/gif" but fails as any
                // other type.
                String mimType = MimeTypeUtil.getMimeType(imagePath);
                int imageSize = ImageLoader.getImageSize(activity, imageUri);
                
                // size limits: 4.5 MB for GIFs, 3 MB for other images
                if ("image/gif".equalsIgnoreCase(mimType)) {
                    if (imageSize > 4718592)
                    {
                            Toast.makeText(activity, activity.getString(R.string.chat_upload_gif_limit), Toast.LENGTH_SHORT).show();
                            valid = false;
                    }
                }
                else {
                    if (imageSize > 3145728)
                    {
                        Toast.makeText(activity, activity.getString(R.string.chat_upload_image_limit), Toast.LENGTH_SHORT).show();
                        valid = false;
                    }
                }

            }
            else
            {
                valid = false;
            }
        }
        else
        {
            valid = false;
        }
        return valid;
    }
    
    /**
     * Builds an image message for the current thread, passes it to DaoCore.a, adds the image path
     * with its display width and height, then passes it to DaoCore.c and returns it.
     */
    public BMessage createImageMessage()
    {
        BMessage message = new BMessage();
        // push() on the thread's message reference yields a fresh key, which becomes this
        // message's entity id.
        String recipientFirebaseID = FirebaseRefs.threadMessagesRef(thread.getEntityID(), thread.getType()).push().getKey();
        message.setThreadId(thread.getId());
        message.setEntityID(recipientFirebaseID);
        // image message type
        message.setType(2);
        message.setSender(chatManager.getCurrentUser());
        message.setDelivered(1);
        message.setDate(new Date());
        message.setThreadEntryId(thread.getEntityID());
        message.setSenderName(UserSession.getInstance().getUsername());
        DaoCore.a(message);
        message.setDate(new Date());
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are decoded, so no pixel memory is allocated. If decoding
            // fails, BitmapFactory leaves outWidth and outHeight at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath.startsWith("file://") ? imagePath.replaceAll("file://", "") : imagePath, options);
            int degree = ImageLoader.getRotationDegree(imagePath);
            int imageWidth = 0;
            int imageHeight = 0;
            // rotated images report swapped dimensions
            if(degree == 90 || degree == 270) {
                imageWidth = options.outHeight;
                imageHeight = options.outWidth;
            }
            else {
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
            }
            // For example, a 4000x3000 image with rotation 90 is stored as imagePath +
            // "?w=3000&h=4000".
            message.setResourcesPath(imagePath + "?w="+ imageWidth +"&h=" + imageHeight);
        }
        catch (Exception e)
        {
            // Any failure, such as a null imagePath, keeps the bare path with no size suffix.
            e.printStackTrace();
            message.setResourcesPath(imagePath);
        }
        DaoCore.c(message);
        return message;
    }
    
    /**
     * Returns the last camera output path, or null if the camera option was never picked.
     */
    public String getPhotoPath()
    {
        return photoPath;
    }
    
}
