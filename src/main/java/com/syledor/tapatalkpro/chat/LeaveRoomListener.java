package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.util.NavigationUtil;

/**
 * OK in the leave-room dialog: the room is left (ChatManager.deleteThread) and the screen closes.
 */
final class LeaveRoomListener implements DialogInterface.OnClickListener {
    final ChatRoomSettingsFragment fragment;

    LeaveRoomListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // false leaves the room without the deletion DeleteThreadListener asks for; the change is
        // announced before the screen closes.
        fragment.chatManager.deleteThread(fragment.thread, false);
        NavigationUtil.notifyRoomChanged();
        fragment.activity.finish();
    }
}
