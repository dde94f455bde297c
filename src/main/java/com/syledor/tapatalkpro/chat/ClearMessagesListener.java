/*
 * Runs when the dialog's clear button is pressed. It sends the room update through the fragment's
 * chatRequestApi and does all local work in the callback, so nothing changes locally until the
 * server answers. The order there matters: delete the stored messages, save the thread with its
 * new clear time, then post the reload event, so a screen that reloads on that event reads the
 * store as it is after the clear.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.chat.roommanage.ResultCallback;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * Clear in the clear-messages dialog: the server clears the room's messages (update type 13),
 * then the stored ones are deleted and the clear time kept; the open room shows what is left.
 */
final class ClearMessagesListener implements DialogInterface.OnClickListener {
    final ChatRoomSettingsFragment fragment;

    ClearMessagesListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = UrlBuilder.getUpdateRoomUrl(fragment.activity, fragment.thread.getEntityID(), 13, 1);
        fragment.chatRequestApi.send(url, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                // A failed request returns here before the local store is touched, so the stored
                // messages and the thread's clear time stay as they were.
                if (!success) {
                    Toast.makeText(fragment.activity, R.string.clear_messages_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                for (BMessage message : fragment.thread.getMessagesWithOrder(1, 0)) {
                    DaoCore.b(message);
                }
                fragment.thread.setClearTime(new Date());
                DaoCore.c(fragment.thread);
                // Uses the same event name and "roomid" key that ChatRoomChatActivity.onEvent
                // checks, so an open screen for this room calls showMessages again and reads what
                // is left.
                EventMessage event = new EventMessage("com.tapatalk.adkgamerscom|load_chatroom_message");
                event.put("roomid", fragment.thread.getEntityID());
                EventBus.getDefault().post(event);
                Toast.makeText(fragment.activity, R.string.clear_messages_success, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
