package com.braunster.chatsdk.network;

import android.app.Activity;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;

import org.jdeferred.Promise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat SDK fork's (obfuscated) abstract network adapter: the calls the app's own
 * adapter makes against its chat backend, and the signed-in chat user.
 */
public abstract class a_2 {

    /** Entity id of the signed-in chat user (set by a(String)). */
    public static volatile String currentUserId;

    /** A map of the keys to the values, in order. */
    public static Map<String, Object> a(String[] keys, Object... values) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    /** Signs in with the data ("login-type", "token"); resolves with the current user. */
    public abstract Promise a(Map<String, Object> data);

    /** Deletes (leaves) a thread. */
    public abstract Promise a(BThread thread);

    /** Sends a message; resolves with it once the backend has it. */
    public abstract Promise b(BMessage message);

    /** Creates a thread with the users; resolves with the BThread. */
    public abstract Promise a(Activity activity, List<BUser> users);

    public Promise createThread(Activity activity, List<BUser> users) {
        return a(activity, users);
    }

    /** Deletes a message from the thread's backend. */
    public abstract Promise deleteMessage(BMessage message);

    /** The current chat user, by entity id, stored when missing. */
    public BUser a(String entityId) {
        currentUserId = entityId;
        return DaoCore.a(BUser.class, entityId);
    }
}
