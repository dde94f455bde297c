package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.util.NavigationUtil;

/**
 * Delete in the delete-room dialog: the room and its messages are deleted and the screen closes.
 */
final class DeleteThreadListener implements DialogInterface.OnClickListener {
    final ChatRoomSettingsFragment fragment;

    DeleteThreadListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // true deletes the room with its messages, while LeaveRoomListener passes false. The
        // change is announced before the screen closes.
        fragment.chatManager.deleteThread(fragment.thread, true);
        NavigationUtil.notifyRoomChanged();
        fragment.activity.finish();
    }
}
