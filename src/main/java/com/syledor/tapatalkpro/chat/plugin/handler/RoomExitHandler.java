package com.syledor.tapatalkpro.chat.plugin.handler;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;

/**
 * Leaves a room locally: the thread is no longer joined; with clearMessages, its stored messages
 * go too. The chat server is told by the network adapter's delete-thread call.
 */
public class RoomExitHandler {
    private final BThread thread;

    public RoomExitHandler(BThread thread) {
        this.thread = thread;
    }

    public void leave(boolean clearMessages) {
        // The thread is saved as left before any message is removed.
        thread.setInRoom(false);
        DaoCore.c(thread);
        if (clearMessages) {
            for (BMessage message : thread.getMessagesWithOrder(1, 0)) {
                DaoCore.b(message);
            }
        }
    }
}
