/*
 * Starts the fragment's photo uploader for the current room and waits for its callback, which gets
 * the uploaded address or null.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.syledor.tools.upload.ProgressCallback;
import com.tapatalk.adkgamerscom.R;

/**
 * Uploads the picked room logo, then sends its address as the room's new logo.
 */
final class PhotoUploadTask {
    final ChatRoomSettingsFragment fragment;
    final ProgressDialog dialog;

    PhotoUploadTask(ChatRoomSettingsFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    void execute() {
        fragment.photoUploader.upload(fragment.thread.getEntityID(), new ProgressCallback.UploadListener() {
            @Override
            public void onUploaded(String url) {
                dialog.dismiss();
                // A null address means the upload failed: the progress dialog is already closed, a
                // toast tells the user, and the logo is left unchanged.
                if (url == null) {
                    Toast.makeText(fragment.activity, R.string.change_logo_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The address is stored on the fragment first, then updateRoomLogo is called.
                fragment.logoUrl = url;
                fragment.updateRoomLogo();
            }
        });
    }
}
