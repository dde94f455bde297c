/*
 * Handles the answer to the logo update sent by ChatRoomSettingsFragment.updateRoomLogo. On
 * success it shows a toast, stores the fragment's logoUrl on the thread, notifies room listeners
 * and loads the image into the header logo view. On failure it only shows a toast.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.roommanage.ResultCallback;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

final class LogoChangeCallback implements ResultCallback {
    final ChatRoomSettingsFragment fragment;

    LogoChangeCallback(ChatRoomSettingsFragment chatRoomSettingsFragment) {
        this.fragment = chatRoomSettingsFragment;
    }

    @Override
    public final void onResult(boolean success) {
        if (success) {
            Toast.makeText(this.fragment.activity, this.fragment.activity.getResources()
                    .getString(R.string.change_photo_successfully), Toast.LENGTH_SHORT)
                    .show();
            // logoUrl is read when the answer arrives, so it must still hold the uploaded URL at
            // that point.
            this.fragment.thread.setLogo(this.fragment.logoUrl);
            DaoCore.c(this.fragment.thread);
            NavigationUtil.notifyRoomChanged();
            // chatLogoView exists only for rooms that show the detail row in the header.
            ImageLoader.loadImage(this.fragment.activity, this.fragment.logoUrl, fragment.chatLogoView);
        } else {
            Toast.makeText(this.fragment.activity, R.string.change_logo_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
