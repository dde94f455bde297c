/*
 * Applies the visibility picked in showWhoCanViewDialog. It updates the visible text, maps the
 * member-only string to room option 1 and any other choice to 2, stores the option on the thread,
 * and sends an update-room request with code 11.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.roommanage.ChatRoomVisibilityRequest;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

final class RoomOptionClickListener implements DialogInterface.OnClickListener {
    final ChatRoomSettingsFragment fragment;
    final String[] options;

    RoomOptionClickListener(ChatRoomSettingsFragment chatRoomSettingsFragment, String[] options) {
        this.fragment = chatRoomSettingsFragment;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.optionText.setText(options[which]);
        String roomOptionUrl;
        // Example: picking the first entry, everyone can view, sends value 2 and sets option 2 on
        // the thread.
        if (fragment.getString(R.string.chatroom_member_only).equals(options[which])) {
            roomOptionUrl = UrlBuilder.getUpdateRoomUrl(fragment.activity, fragment.thread.getEntityID(), 11, Integer.valueOf(1));
            fragment.thread.setRoomOption(1);
        } else {
            roomOptionUrl = UrlBuilder.getUpdateRoomUrl(fragment.activity, fragment.thread.getEntityID(), 11, Integer.valueOf(2));
            fragment.thread.setRoomOption(2);
        }
        if (roomOptionUrl != null) {
            DaoCore.c(fragment.thread);
            ChatRoomVisibilityRequest requestApi = new ChatRoomVisibilityRequest(fragment.activity);
            // No callback is passed, so the text and the stored option keep the new choice whether
            // or not the server accepts it.
            requestApi.send(roomOptionUrl, null);
        }
    }
}
