package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.d;
import com.syledor.tapatalkpro.chat.plugin.FirebaseListenerHolder;
import com.syledor.tapatalkpro.chat.plugin.FirebaseListenerRegistry;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.chat.plugin.TaskExecutor;
import com.syledor.tapatalkpro.util.tk.BlockedRoomCheck;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps an open room in step with the realtime database: its messages are read once
 * (FirebaseMessageLoader), which then listens for newer ones until stop().
 */
public final class RoomSyncState implements ValueEventListener {
    final BThread thread;
    final String roomId;
    final String forumId;
    final SharedPreferences preferences;
    // the sender name of the synced messages: the peer's, in a 1to1 room
    final String senderName;
    // the senders of the loaded messages whose user info is to be fetched
    final Set<String> pendingUserIds = Collections.synchronizedSet(new HashSet<String>());
    final FirebaseListenerRegistry listenerStore = FirebaseListenerRegistry.getInstance();
    BMessage lastMessage;
    long lastMessageTime;
    private boolean loaded;

    public RoomSyncState(Context context, BThread thread) {
        this.thread = thread;
        this.roomId = thread.getEntityID();
        this.forumId = BlockedRoomCheck.isForumRoom(roomId) ? String.valueOf(BlockedRoomCheck.getForumId(roomId)) : null;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.senderName = "1to1".equals(thread.getType()) ? thread.getName() : null;
    }

    public void start() {
        FirebaseRefs.getRoomRef(roomId, forumId).a("messages").a(this);
    }

    /** Only the first value (the messages as they are) is loaded; later ones come to the live query. */
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (!loaded) {
            loaded = true;
            TaskExecutor.getInstance().execute(new FirebaseMessageLoader(this, 0, snapshot));
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }

    /** The pending senders' ids, comma-separated ("" for none); they are pending no more. */
    public String takePendingUserIds() {
        synchronized (pendingUserIds) {
            String ids = TextUtils.join(",", pendingUserIds);
            pendingUserIds.clear();
            return ids;
        }
    }

    /** Ends the room's value listener and its live query. */
    public void stop() {
        d messages = FirebaseRefs.getRoomRef(roomId, forumId).a("messages");
        messages.b(this);
        final String path = messages.toString();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FirebaseListenerHolder.create(RoomSyncState.this, path).detach();
                listenerStore.getMessageListeners().remove(roomId);
            }
        });
    }
}
