package com.syledor.tapatalkpro.chat.plugin.firebase;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;

import java.util.Date;
import java.util.Map;

/**
 * A message of the realtime database ({uid, text, type, time, likes}; fname, fuid in a forum's room) as
 * the stored BMessage of its key, with its sender; data is null when the node holds no message.
 */
final class ChatMessageWrapper {
    final Map<String, Object> data;
    final BMessage message;

    private ChatMessageWrapper(Map<String, Object> data, BMessage message) {
        this.data = data;
        this.message = message;
    }

    static ChatMessageWrapper fromSnapshot(com.google.firebase.database.b snapshot, String key) {
        Object value = snapshot.b();
        // A removed node or a value without uid gives an empty wrapper; callers test data for
        // null.
        if (!(value instanceof Map) || ((Map) value).get("uid") == null) {
            return new ChatMessageWrapper(null, null);
        }
        Map<String, Object> data = (Map<String, Object>) value;
        // The stored message is the one keyed by the snapshot key.
        BMessage message = DaoCore.a(BMessage.class, key);
        message.setSender(DaoCore.a(BUser.class, String.valueOf(data.get("uid"))));
        message.setText(data.get("text") != null ? String.valueOf(data.get("text")) : null);
        // Missing type means 0; integers are read as Number because the database may hand them
        // back as Long.
        message.setType(data.get("type") != null ? ((Number) data.get("type")).intValue() : 0);
        // time is required here, unlike text and type.
        message.setDate(new Date(((Number) data.get("time")).longValue()));
        // the likers' ids, comma-separated, once someone has liked it
        if (data.get("likes") != null) message.setLikeList(String.valueOf(data.get("likes")));
        // in a forum's room, the sender's account on the forum (fname, fuid)
        if (data.get("fname") != null) {
            message.setForumUserName(String.valueOf(data.get("fname")));
            // fuid is read only when fname is present.
            message.setForumUid(String.valueOf(data.get("fuid")));
        }
        return new ChatMessageWrapper(data, message);
    }

    BMessage getBaseMessage() {
        return message;
    }

    /** The delivery state: 0 once the message is in the database. */
    void setStatus(int status) {
        message.setDelivered(status);
    }
}
