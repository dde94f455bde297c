/*
 * Builds a two-item alert dialog and returns it unshown, so the caller must call show(). The click
 * listener starts either the photo picker or the camera from the fragment rather than the
 * activity. Either way the result comes back to that fragment's onActivityResult.
 */
package com.syledor.tools.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.cache.CacheFileHelper;
import com.syledor.tapatalkpro.photo_selector.PhotoSelector;
import com.tapatalk.adkgamerscom.R;

import java.io.File;

/**
 * Asks where a photo comes from: the gallery (the fragment gets it under request 1000, in the
 * "image" extra) or the camera (request 1001, written to CacheFileHelper.getCameraFilePath).
 */
public final class PhotoSourceDialog {

    private PhotoSourceDialog() {
    }

    public static AlertDialog create(final Activity activity, final Fragment fragment) {
        // The array order fixes the index passed to onClick: gallery is 0 and camera is 1, so
        // reordering it swaps the two branches below.
        String[] items = {activity.getString(R.string.photo_source_gallery), activity.getString(R.string.photo_source_camera)};
        return new AlertDialog.Builder(activity).setTitle(R.string.upload_from)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any index other than 0 takes the camera branch.
                        if (which == 0) {
                            PhotoSelector.getInstance().selectPhoto(fragment, 1000, false);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT the camera writes its full picture to this file
                            // instead of returning a small bitmap in the result intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(CacheFileHelper.getCameraFilePath(activity))));
                            // Starting from the fragment is what sends request 1001's result to
                            // the fragment.
                            fragment.startActivityForResult(intent, 1001);
                        }
                    }
                }).create();
    }
}
