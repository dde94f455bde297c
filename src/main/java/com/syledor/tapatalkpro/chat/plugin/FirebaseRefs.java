package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.d;
import com.google.firebase.database.g;

/**
 * Addresses in the chat's realtime database: a room is threads/ROOM_ID, its messages
 * threads/ROOM_ID/messages, each keyed by the message's push key.
 */
public final class FirebaseRefs {
    /**
     * Ends with a slash, so the paths appended below start without one.
     */
    static final String DATABASE = "https://chat-db.example/";

    private FirebaseRefs() {
    }

    /** The room; a forum's group chat (forumId set) lives under the same threads tree. */
    public static d getRoomRef(String roomId, String forumId) {
        return g.a().a(DATABASE + "threads/" + roomId);
    }

    /** The messages of a room of the type (1to1 or a group). */
    public static d threadMessagesRef(String roomId, String type) {
        // This is the same path RoomSyncState listens at, so writes here reach that listener.
        return getRoomRef(roomId, null).a("messages");
    }
}
