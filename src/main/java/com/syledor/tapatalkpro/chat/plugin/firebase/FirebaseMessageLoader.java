/*
 * Stores one batch of chat messages for the room held by a RoomSyncState on a background thread,
 * then sets up a listener for later messages. Each entry from the snapshot is wrapped in a
 * ChatMessageWrapper. Entries lacking data or a sender are dropped, entries before the clear time
 * go to DaoCore.b, and entries before a deleted room's delete time are left unsaved; the rest are
 * marked read or unread, linked to the thread and passed to DaoCore.c. The first kept message's
 * time and the last message's id go into the owner's preferences, and the last message drives a
 * load_chatroom_message event. Afterwards a FirebaseQueryHolder is registered and attached for the
 * room unless owner.listenerStore already holds one. All progress is written to the owner's
 * fields, so runs for one RoomSyncState share that state.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Process;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.plugin.FirebaseListenerHolder;
import com.syledor.tapatalkpro.chat.plugin.FirebaseListenerRegistry;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.chat.task.PriorityRunnable;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.DebugLog;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Iterator;
import java.util.List;

final class FirebaseMessageLoader extends PriorityRunnable {

    final RoomSyncState owner;
    private com.google.firebase.database.b snapshot;

    public FirebaseMessageLoader(RoomSyncState roomSyncState, int code, com.google.firebase.database.b snapshot) {
        super(5);
        this.owner = roomSyncState;
        this.snapshot = snapshot;

    }

    @Override
    public final void run() {
        super.run();
        // Lowers this thread's priority so storing the batch does not compete with UI work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Becomes true after the first message that passes the clear-time check, so loadfirstchat_
        // is written once per run with that message's time.
        boolean clearMsgId = false;
        Iterator<com.google.firebase.database.b> iterator = snapshot.f().iterator();
        while (iterator.hasNext()) {
            com.google.firebase.database.b dataSnapshot = iterator.next();

            ChatMessageWrapper chatMessageWrapper = ChatMessageWrapper.fromSnapshot(dataSnapshot, dataSnapshot.e());
            // Entries without parsed data or sender are skipped before anything is written.
            if (chatMessageWrapper.data == null || chatMessageWrapper.message.getSender() == null)
                continue;
            // With no clear time set, no message is filtered here.
            if (owner.thread.getClearTime() != null) {
                if (chatMessageWrapper.getBaseMessage().getDate().getTime() < owner.thread.getClearTime().getTime()) {
                    // messages older than the clear time were cleared before
                    DaoCore.b((Entity) chatMessageWrapper.message);
                    continue;
                }
            }

            if (!clearMsgId) {
                long lastMsgTime = chatMessageWrapper.message.getDate().getTime();
                owner.preferences.edit().putLong("loadfirstchat_" + owner.thread.getEntityID(), lastMsgTime).apply();
                clearMsgId = true;
            }
            // Every kept message gets status 0 and the owner's senderName, whoever sent it.
            chatMessageWrapper.setStatus(0);
            DebugLog.d("firebase", owner.roomId + "FirstLoginMsg called text=" + chatMessageWrapper.message.getText());
            chatMessageWrapper.message.setSenderName(owner.senderName);
            BUser newUser = chatMessageWrapper.message.getSender();

            if (newUser != null) {
                // Senders whose metadata is empty are added to owner.pendingUserIds.
                if (StringUtils.isEmpty(chatMessageWrapper.message.getSender().getMetadata()))
                    owner.pendingUserIds.add(chatMessageWrapper.message.getSender().getEntityID());

                if (!newUser.isMe()) {

                    // Another member's message is unread only when a read time exists and is
                    // earlier than the message date; for example, read time 1000 and message time
                    // 1500 give unread. With no read time it counts as read, as the user's own
                    // messages always do.
                    if (owner.thread.getReadTime() != null && owner.thread.getReadTime().getTime() < chatMessageWrapper.getBaseMessage().getDate().getTime()) {
                        chatMessageWrapper.message.setIsRead(false);

                    } else {
                        chatMessageWrapper.message.setIsRead(true);
                    }
                } else {
                    chatMessageWrapper.message.setIsRead(true);
                }
                // remember the last message of this batch
                if (!iterator.hasNext()) {
                    // This runs before the delete-time check, so the last entry is recorded even
                    // when that check leaves it unsaved.
                    owner.lastMessage = chatMessageWrapper.message;
                    owner.lastMessageTime = owner.lastMessage.getDate().getTime();
                    owner.preferences.edit().putString("loaddata_msgid" + owner.thread.getEntityID(), owner.lastMessage.getEntityID()).apply();
                }
                chatMessageWrapper.message.setThread(owner.thread);


                // A newer message revives a deleted room and makes its cached entry visible again;
                // an older one is skipped and not saved.
                if (owner.thread.isDeleted() && owner.thread.getDeleteTime() != null) {
                    if (owner.thread.getDeleteTime().getTime() < chatMessageWrapper.getBaseMessage().getDate().getTime()) {
                        owner.thread.setDeleted(false);
                        DaoCore.c(owner.thread);

                        MessageDao messageDao = SubforumCache.getMessageDao();
                        // The cached row must match user id, owner id, room id, chat id and type
                        // 2; greenDAO's unique() returns one row or null, and throws on several
                        // matches, which is printed and ignored here.
                        QueryBuilder<CachedChatRoom> queryBuilder = messageDao.queryBuilder().where(MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
                                MessageDao.Properties.RoomId.eq(owner.thread.getEntityID()), MessageDao.Properties.OwnerId.eq(UserSession.getInstance().getUserId()),
                                MessageDao.Properties.ChatId.eq(owner.thread.getEntityID()), MessageDao.Properties.Type.eq(2));
                        try {
                            CachedChatRoom roomInfo = queryBuilder.unique();
                            if (roomInfo != null){
                                roomInfo.setVisible(true);
                                messageDao.insertOrReplace(roomInfo);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Leaves this older message unsaved.
                        continue;
                    }
                }

                // Only messages that pass every check above reach this call.
                DaoCore.c((Entity) chatMessageWrapper.message);
            }
        }
        // The event is posted only when owner has a last message and MessageDao lists the room; it
        // carries the room id and that message's id.
        if (owner.lastMessage != null) {

            SubforumCache.getMessageDao();
            if (MessageDao.containsRoom(owner.roomId)) {

                String lastMsgId = owner.lastMessage.getEntityID();
                String rid = owner.roomId;
                EventMessage eventMessage = new EventMessage("com.tapatalk.adkgamerscom|load_chatroom_message");
                eventMessage.put("roomid", rid);
                eventMessage.put("last_msgid", lastMsgId);
                org.greenrobot.eventbus.EventBus.getDefault().post(eventMessage);
            }
        }
        com.google.firebase.database.d eventRef = FirebaseRefs.getRoomRef(owner.roomId, owner.forumId).a("messages");
        // A holder built from owner and the messages path is detached even when the method returns
        // at the check below.
        FirebaseListenerHolder listenerHolder = FirebaseListenerHolder.create(owner, eventRef.toString());
        listenerHolder.detach();

        FirebaseQueryHolder queryHolder;
        // This keeps one query holder per room id in listenerStore; when one exists, nothing is
        // registered or attached.
        if (owner.listenerStore.getMessageListeners().get(owner.roomId) != null)
            return;
        else {
            queryHolder = new FirebaseQueryHolder(owner.roomId, owner.forumId);
            listenerHolder = FirebaseListenerHolder.create(queryHolder, eventRef.toString());
            // Registered under msg_ plus the room id, for example msg_42 for room 42.
            FirebaseListenerRegistry.getInstance().register("msg_" + owner.roomId, listenerHolder);
            owner.listenerStore.getMessageListeners().put(owner.roomId, queryHolder);
        }

        // With no time from this batch, the newest stored message supplies it; an empty room
        // listens from its first message on.
        if (owner.lastMessageTime == 0) {
            // Only the first of the returned messages is read.
            List<BMessage> messageList = owner.thread.getMessagesWithOrder(1, 5);
            if (messageList.size() > 0) {
                BMessage message = messageList.get(0);
                owner.lastMessageTime = message.getDate().getTime();
            }
        }

        // The query is given lastMessageTime + 1, so a last time of 5000 gives 5001, and a room
        // with no messages at all gives 1.
        FirebaseRefs.getRoomRef(owner.roomId, owner.forumId).a("messages").g().a(owner.lastMessageTime + 1)
                .a((com.google.firebase.database.a_2) queryHolder);
    }
}
