/*
 * Listens to a room's messages one child at a time. Each added or changed message node becomes a
 * BMessage on the shared single-thread TaskExecutor; it is tied to this room, marked delivered,
 * marked read or unread and handed to DaoCore. An EventBus event carrying the room id and the
 * message's entity id then tells the room to show it.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.a_2;
import com.google.firebase.database.b;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.plugin.TaskExecutor;

/**
 * The live query of an open room's messages: each new or changed message is stored (read while
 * the room is open) and the room is told to show it (event load_chatroom_message).
 */
final class FirebaseQueryHolder implements a_2 {
    final String roomId;
    final String forumId;

    FirebaseQueryHolder(String roomId, String forumId) {
        this.roomId = roomId;
        this.forumId = forumId;
    }

    @Override
    public void onChildAdded(final b snapshot, String previousChildName) {
        // Queued on the one background thread, so messages are handled one at a time in arrival
        // order, away from the listener's callback.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ChatMessageWrapper wrapper = ChatMessageWrapper.fromSnapshot(snapshot, snapshot.e());
                // A node that is not a map, or that has no uid, is skipped and posts no event.
                if (wrapper.data == null) {
                    return;
                }
                wrapper.setStatus(0);
                wrapper.message.setThread(DaoCore.a(BThread.class, (Object) roomId));
                // Read when the user sent it or when this room is the one open right now.
                wrapper.message.setIsRead(wrapper.message.getSender().isMe() || roomId.equals(ChatManager.getCurrentRoomId()));
                DaoCore.c(wrapper.message);
                EventMessage eventMessage = new EventMessage("com.tapatalk.adkgamerscom|load_chatroom_message");
                eventMessage.put("roomid", roomId);
                eventMessage.put("last_msgid", wrapper.message.getEntityID());
                org.greenrobot.eventbus.EventBus.getDefault().post(eventMessage);
            }
        });
    }

    @Override
    public void onChildChanged(b snapshot, String previousChildName) {
        // A change to any field, likes for example, takes the same path, so the room is told
        // again.
        onChildAdded(snapshot, previousChildName);
    }
}
