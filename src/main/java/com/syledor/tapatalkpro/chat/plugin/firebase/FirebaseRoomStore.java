package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.content.Context;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.a_2;

/**
 * The realtime side of the signed-in chat user: after the room list is synced, it listens to the
 * user's rooms_updated time (users/AUID/rooms_updated), once per user.
 */
public final class FirebaseRoomStore {
    private static FirebaseRoomStore instance;

    private final BUser user;
    private final Context context;
    private boolean listening;

    private FirebaseRoomStore(BUser user, Context context) {
        this.user = user;
        this.context = context;
    }

    /** The store of this user (a new one when the user changed). */
    public static synchronized FirebaseRoomStore getInstance(BUser user) {
        // Users are compared by entity id; another user gets a fresh store whose listening flag is
        // false.
        if (instance == null || !user.getEntityID().equals(instance.user.getEntityID())) {
            instance = new FirebaseRoomStore(user, com.syledor.tapatalkpro.TapatalkApp.getInstance());
        }
        return instance;
    }

    /** The store of the signed-in chat user (the one last synced). */
    public static synchronized FirebaseRoomStore getInstance(Context context) {
        // With no store yet, the user stored under currentUserId is used.
        return instance != null ? instance : getInstance(DaoCore.a(BUser.class, a_2.currentUserId));
    }

    /** The stored chat user this store belongs to. */
    public BUser getUserInfo() {
        return user;
    }

    /** Starts listening to the user's rooms_updated time, if not yet. */
    public synchronized void sync() {
        // The flag is set before the listener is added, so each store adds it only once and later
        // syncs do nothing.
        if (!listening) {
            listening = true;
            com.google.firebase.database.g.a().a("https://chat-db.example/users/" + user.getEntityID() + "/rooms_updated")
                    .a(new RoomUpdateListener(context));
        }
    }
}
