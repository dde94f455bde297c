package com.syledor.tapatalkpro.chat.plugin;

import android.app.Activity;
import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.a_2;
import com.braunster.chatsdk.network.b;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkIdAccount;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.tk.BlockedRoomCheck;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's chat network adapter: signs in with the chat token, writes messages to the room's
 * messages in the realtime database, and creates and leaves rooms through the chat server.
 */
public class ChatNetworkAdapter extends a_2 {
    private final Context context;

    public ChatNetworkAdapter(Context context) {
        this.context = context;
    }

    /** Signs in ("login-type", "token"): the chat user is the signed-in account. */
    @Override
    public Promise a(Map<String, Object> data) {
        Deferred deferred = new DeferredObject();
        Object token = data.get("token");
        // Only the token's presence is checked; a missing or empty one rejects with 401.
        if (token == null || token.toString().length() == 0) {
            deferred.reject(com.braunster.chatsdk.c.a_2.a(401, "No chat token"));
        } else {
            // The chat user id is the account's auid as text, whatever the token holds.
            String userId = String.valueOf(TapatalkIdAccount.getInstance().getAuid());
            BUser user = a(userId);
            // The same id is saved under authentication-id before the promise resolves.
            b.a.edit().putString("authentication-id", userId).apply();
            deferred.resolve(user);
        }
        return deferred.promise();
    }

    /** Leaves the room on the chat server. */
    @Override
    public Promise a(BThread thread) {
        final Deferred deferred = new DeferredObject();
        new HttpRequest(context).get(UrlBuilder.getLeaveRoomUrl(context, thread.getEntityID()), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                if (reply != null && reply.isSuccess()) {
                    deferred.resolve(null);
                } else {
                    // An unparseable reply rejects with code 0 and an empty message.
                    deferred.reject(com.braunster.chatsdk.c.a_2.a(reply != null ? reply.getErrorCode() : 0,
                            reply != null ? reply.getMessage() : ""));
                }
            }
        });
        return deferred.promise();
    }

    /** Writes the message to its room (keyed by its entity id, ordered by its time) and marks it delivered (0). */
    @Override
    public Promise b(BMessage message) {
        Deferred deferred = new DeferredObject();
        BThread thread = message.getThread();
        Map<String, Object> value = new HashMap<>();
        value.put("uid", message.getSender().getEntityID());
        value.put("text", message.getText());
        value.put("type", message.getTypeSafely());
        // Epoch milliseconds; the same value is passed again below with setValue.
        value.put("time", message.getDate().getTime());
        // in a forum's room, the sender's account on the forum goes with the message
        ForumStatus forum = BlockedRoomCheck.isForumRoom(thread.getEntityID())
                ? ForumStatusManager.getInstance().getForumStatus(BlockedRoomCheck.getForumId(thread.getEntityID())) : null;
        // Without a login on that forum the message carries only uid, text, type and time.
        if (forum != null && forum.isLogin()) {
            value.put("fname", forum.getCurrentUserName());
            value.put("fuid", forum.getUserId());
        }
        FirebaseRefs.threadMessagesRef(thread.getEntityID(), thread.getType()).a(message.getEntityID())
                .setValue(value, message.getDate().getTime());
        // The promise resolves right away; the database write is not awaited.
        message.setDelivered(0);
        DaoCore.c(message);
        deferred.resolve(message);
        return deferred.promise();
    }

    /** Creates (or finds) the room with the users on the chat server; resolves with its BThread. */
    @Override
    public Promise a(Activity activity, List<BUser> users) {
        Deferred deferred = new DeferredObject();
        // ChatRoomCreator settles the deferred when the server replies.
        new ChatRoomCreator(context).create(users, deferred);
        return deferred.promise();
    }

    /** Removes the message from its room. */
    @Override
    public Promise deleteMessage(BMessage message) {
        Deferred deferred = new DeferredObject();
        BThread thread = message.getThread();
        // The null value clears the message's node; the promise resolves without waiting for the
        // write.
        FirebaseRefs.threadMessagesRef(thread.getEntityID(), thread.getType()).a(message.getEntityID()).setValue(null, null);
        DaoCore.b(message);
        deferred.resolve(message);
        return deferred.promise();
    }
}
