package com.syledor.tapatalkpro.directory.inbox;

import android.os.AsyncTask;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.UserLoadCallback;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.BlockedRoomCheck;
import com.syledor.tools.DebugLog;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Merges one incoming chat message into the cached inbox room off the main thread. onPostExecute
 * persists the result and reloads the inbox. A null result means nothing changed.
 */
final class UpdateMessageTask extends AsyncTask<BMessage, Void, CachedChatRoom> {

    private WeakReference<InboxFragment> fragmentRef;

    UpdateMessageTask(InboxFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    protected CachedChatRoom doInBackground(BMessage[] params) {
        if (fragmentRef == null) return null;

        InboxFragment inbox = fragmentRef.get();

        // The fragment is held weakly. If it is gone or detached, the update is skipped.
        if (inbox == null || inbox.isDetached())
            return null;

        if (params == null || params.length == 0)
            return null;
        BMessage currentMsg = params[0];
        CachedChatRoom inboxMsg = null;
        if(currentMsg.getThread()!=null) {
            // The room cache is read and its entries are mutated from the background thread.
            inboxMsg = inbox.roomCache.get(currentMsg.getThread().getEntityID());
        }

        DebugLog.d("firebase","updateNewMsgUI called!");
        if (null != inboxMsg) {
            if (inboxMsg.getRoomType() == 1 && inboxMsg.isDeleted()) {
                inboxMsg.setDeleted(false);
            }
            inboxMsg.setLastMessageSpanned(null);
            DebugLog.d("firebase","Inbox has this room: "+currentMsg.getEntityID());
            // A message whose id already matches the last stored id is a duplicate and returns
            // null. Only new ids update the unread state, the date and the hide flag.
            if (StringUtils.isEmpty(inboxMsg.getLastMessageId()) || !inboxMsg.getLastMessageId().equals(currentMsg.getEntityID())){
                if (!StringUtils.isEmpty(currentMsg.getEntityID())){
                    inboxMsg.setLastMessageId(currentMsg.getEntityID());
                }
                inboxMsg.setHasUnread(currentMsg.getThread().getUnReadMessages().size()>0);
                // The millisecond time is divided by 1000, so the stored Date holds seconds, not
                // milliseconds. For example, 1500000000000 ms is stored as 1500000000.
                inboxMsg.setLastMessageDate(new Date(currentMsg.getDate().getTime() / 1000));
                inboxMsg.setUserHide(currentMsg.getThread().getUserHide());
            }else {
                DebugLog.d("firebase","this chat msg already exist!");
                return null;
            }

            StringBuilder buffer = new StringBuilder();
            if(inboxMsg.isDeleted() != currentMsg.getThread().isDeleted()){
                inboxMsg.setDeleted(currentMsg.getThread().isDeleted());
            }
            if (currentMsg.getType() == 2) {
                if(!"1to1".equals(inboxMsg.getThread().getType())){
                    // Set message sender name
                    if (!StringUtils.isEmpty(currentMsg.getSender().getName())) {
                        // Sender names matching the "tapasr_" pattern are replaced by the
                        // "unregistered" label. Only rooms that are not 1to1 get a "name: "
                        // prefix.
                        buffer.append(currentMsg.getSender().getName()
                                .replaceAll("tapasr_.*",TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                    } else if (!StringUtils.isEmpty(currentMsg.getSenderName())) {
                        buffer.append(currentMsg.getSenderName()
                                .replaceAll("tapasr_.*",TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                    }
                    if (StringUtils.isNotEmpty(currentMsg.getForumUserName())) {
                        buffer.append(" (");
                        buffer.append(currentMsg.getForumUserName());
                        buffer.append(")");
                    }
                    // For blocked rooms, the built name is discarded and only the forum user name,
                    // or "unregistered", is kept.
                    if (BlockedRoomCheck.isForumRoom(currentMsg.getThread().getEntityID())) {
                        buffer.setLength(0);
                        buffer.append(StringUtils.isEmpty(currentMsg.getForumUserName()) ? TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered) : currentMsg.getForumUserName());
                    }
                    buffer.append(": ");
                }
                if (null != inbox.activity) {
                    buffer.append(inbox.activity.getString(R.string.chat_photo));
                }
            } else {
                if(!"1to1".equals(inboxMsg.getThread().getType())){
                    // Set message sender name
                    if (!StringUtils.isEmpty(currentMsg.getSender().getName())) {
                        buffer.append(currentMsg.getSender().getName()
                                .replaceAll("tapasr_.*",TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                    } else if (!StringUtils.isEmpty(currentMsg.getSenderName())) {
                        buffer.append(currentMsg.getSenderName()
                                .replaceAll("tapasr_.*",TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                    }
                    if (StringUtils.isNotEmpty(currentMsg.getForumUserName())){
                        buffer.append(" (");
                        buffer.append(currentMsg.getForumUserName());
                        buffer.append(")");
                    }
                    if (BlockedRoomCheck.isForumRoom(currentMsg.getThread().getEntityID())) {
                        buffer.setLength(0);
                        buffer.append(StringUtils.isEmpty(currentMsg.getForumUserName()) ? TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered) : currentMsg.getForumUserName());
                    }
                    buffer.append(": ");
                }

                buffer.append(currentMsg.getText());
            }
            inboxMsg.setLastMessage(buffer.toString());
        } else {
            DebugLog.d("firebase","new msg "+ currentMsg.getEntityID());
            if (currentMsg.getThread() == null) {
                return null;
            }
            // A room that is not cached but whose thread is deleted is removed from the inbox
            // instead of being created.
            if (currentMsg.getThread().isDeleted()) {
                com.syledor.tapatalkpro.cache.MessageDao.deleteRooms(currentMsg.getThread().getEntityID());
                return null;
            }
            inboxMsg = inbox.buildChatRoomItem(currentMsg.getThread(), currentMsg);
            if (null == inboxMsg) {
                return null;
            }
            if (!StringUtils.isEmpty(currentMsg.getEntityID())){
                inboxMsg.setLastMessageId(currentMsg.getEntityID());
            }
            // A new non-1to1 room without a display name is dropped. For 1to1, the sender is
            // loaded when no name is known, but currentMsg.getSender() is dereferenced even when
            // it is null.
            if (StringUtils.isEmpty(inboxMsg.getDisplayName())) {
                if(!"1to1".equals(currentMsg.getThread().getType())){
                    return null;
                }

                if (currentMsg.getSenderName()==null && (currentMsg.getSender()==null || StringUtils.isEmpty(currentMsg.getSender().getName()))){
                    inbox.chatManager.loadUser(currentMsg.getSender().getEntityID(), (UserLoadCallback) null);
                }
            }
            inboxMsg.setHasUnread(true);
        }
        // Your own messages, and messages in the thread matching the chat login token, never mark
        // the room unread.
        if (null != currentMsg.getSender() && !StringUtils.isEmpty(currentMsg.getSender().getEntityID())
                && currentMsg.getSender().getEntityID().equals(String.valueOf(UserSession.getInstance().getUserId()))) {
            inboxMsg.setHasUnread(false);
        }
        if (ChatManager.getInstance().getLoginToken() != null && null != currentMsg.getThread() && ChatManager.getInstance().getLoginToken().equals(currentMsg.getThread().getEntityID())) {
            inboxMsg.setHasUnread(false);
        }
        return inboxMsg;
    }

    @Override
    protected void onPostExecute(CachedChatRoom newMsg) {
        if(newMsg!=null && UpdateMessageTask.this.fragmentRef!=null
                && UpdateMessageTask.this.fragmentRef.get()!=null){
            // This runs on the main thread. The room is saved to the database and the cache before
            // the inbox reloads from it.
            SubforumCache.getDao().insertOrReplace(newMsg);
            InboxFragment inbox = UpdateMessageTask.this.fragmentRef.get();
            inbox.roomCache.put(newMsg.getCacheKey(),newMsg);
            inbox.loadInbox();
        }
    }
}
