package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's live listeners of the realtime database, by name, and the one live message query of
 * each open room.
 */
public final class FirebaseListenerRegistry {
    private static final FirebaseListenerRegistry INSTANCE = new FirebaseListenerRegistry();
    /**
     * Guarded by this object's lock; every access is in a synchronized method.
     */
    private final Map<String, FirebaseListenerHolder> holders = new HashMap<>();
    /**
     * Concurrent, because callers read and change it directly outside the lock.
     */
    private final Map<String, a_2> messageListeners = new ConcurrentHashMap<>();

    public static FirebaseListenerRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A second holder under the same name replaces the first without detaching it.
     */
    public synchronized void register(String name, FirebaseListenerHolder holder) {
        holders.put(name, holder);
    }

    /** The live message query of each room, by room id. */
    public Map<String, a_2> getMessageListeners() {
        return messageListeners;
    }

    /**
     * Matches the exact path string and returns an empty list when none match.
     */
    synchronized List<FirebaseListenerHolder> removeAt(String path) {
        List<FirebaseListenerHolder> removed = new ArrayList<>();
        for (Iterator<FirebaseListenerHolder> it = holders.values().iterator(); it.hasNext(); ) {
            FirebaseListenerHolder holder = it.next();
            if (holder.path.equals(path)) {
                removed.add(holder);
                it.remove();
            }
        }
        return removed;
    }
}
