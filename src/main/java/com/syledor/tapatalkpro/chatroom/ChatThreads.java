/*
 * Keeps locally stored chat threads (BThread) in step with chat room data. saveChatRoom copies the
 * fields of a ChatRoomListBean onto the thread that DaoCore.a gives for its id and passes that
 * thread to DaoCore.c. toChatRoomBean and getChatRoomList map public room threads back into beans.
 * The join and save paths go through markRoomInRoom, which sets the in-room flag, refreshes the
 * room order and posts an "update_single_chatroom" event. It then fetches the room's details, and
 * when they arrive it saves them and posts the event again. updateHideStatus sends the visibility
 * to the server, writes it to the cache, the thread and the preferences, and posts a refresh
 * event.
 */
package com.syledor.tapatalkpro.chatroom;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.roommanage.ChatRoomVisibilityRequest;
import com.syledor.tapatalkpro.chat.roommanage.ChatRoomUpdateRequest;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers only; it holds no state.
 */
public final class ChatThreads {
    /**
     * A null room gives null. A field is copied only when the bean's value is non-null, non-zero
     * or true, so a bean with a null name and an image count of 0 keeps the thread's stored name
     * and count.
     */
    public static BThread saveChatRoom(ChatRoomListBean room){
        if(room == null)
            return null;

        BThread thread = DaoCore.a(BThread.class, room.getRoomId());

        if(room.getRoomId() != null){
            thread.setEntityID(room.getRoomId());
        }

        if(room.getRoomName() != null)
            thread.setName(room.getRoomName());

        if(room.getRoomLogo() != null)
            thread.setLogo(room.getRoomLogo());


        if(room.getUserRole() != 0)
            thread.setRole(room.getUserRole());


        // Times are milliseconds since the epoch, as Date(long) expects.
        if(room.getRoomCreatTime() != 0)
            thread.setCreationDate(new Date(room.getRoomCreatTime()));


        if(room.getRoomType() != null)
            thread.setType(room.getRoomType());

        if(room.getLastUserReadTime() != 0)
            thread.setReadTime(new Date(room.getLastUserReadTime()));


        if(room.getImageCount() != 0)
            thread.setImageCount(room.getImageCount());

        if(room.getRoomCreator()!= null)
            thread.setCreatorEntityId(room.getRoomCreator());

        // Both booleans can only be set to true here; a false in the bean never clears a stored
        // true.
        if(room.isRoomInvite())
            thread.setChatInvite(room.isRoomInvite());

        if(room.isPublicRoom())
            thread.setPublicRoom(room.isPublicRoom());


        if(room.getUserHide() != 0)
            thread.setUserHide(room.getUserHide());

        if(room.getRoomUsersCount() != 0)
            thread.setRoomMemberCount(room.getRoomUsersCount());

        // Unlike the other fields, this one is always copied, so a false clears a stored true.
        thread.setNotChangeName(room.isNotChangeName());

        if(room.getMsgClearTime()!= 0)
            thread.setClearTime(new Date(room.getMsgClearTime()));

        DaoCore.c(thread);

        return thread;
    }

    /**
     * Only some fields are mapped back. The list order is read last from ChatRoomOrder, with a
     * default of 0, under the bean's own order key.
     */
    public static ChatRoomListBean toChatRoomBean(BThread thread){

        if(thread == null)
            return null;

        ChatRoomListBean bean = new ChatRoomListBean();
        bean.setRoomId(thread.getEntityID());
        bean.setDescription(thread.getDescription());
        bean.setRoomUsersCount(thread.getRoomMemberCount());
        bean.setRoomType(thread.getType());
        bean.setRoomLogo(thread.getLogo());
        bean.setRoomName(thread.getName());
        bean.setListOrder(ChatRoomOrder.getOrder(bean.getOrderKey(), 0));

        return bean;
    }

    /**
     * Returns an empty list, never null, when there are no public room threads.
     */
    public static ArrayList<ChatRoomListBean> getChatRoomList(){
        List<BThread> publicRoomThreads = ChatManager.getInstance().getPublicRoomThreads();

        ArrayList<ChatRoomListBean> threadList = new ArrayList<>();

        if(!StringUtils.isEmpty(publicRoomThreads)){
            for (BThread thread : publicRoomThreads) {
                threadList.add(toChatRoomBean(thread));
            }
        }

        return threadList;
    }

    /**
     * A null thread is ignored. A known room thread, or one that DaoCore.a finds by id, goes to
     * DaoCore.c; any other goes to DaoCore.a. markRoomInRoom runs in every non-null case.
     */
    public static void saveThread(Context context, BThread thread) {
        if (null != thread) {
            if (hasThread(thread.getEntityID())) {
                DaoCore.c(thread);
            } else {
                if (DaoCore.a(BThread.class, (Object) thread.getEntityID()) != null) {
                    DaoCore.c(thread);
                } else {
                    DaoCore.a(thread);
                }
            }
            markRoomInRoom(context, thread.getEntityID());
        }
    }

    public static void updateHideStatus(Context context, BThread thread, int type) {
        ChatRoomVisibilityRequest chatRoomVisibilityRequest = new ChatRoomVisibilityRequest(context);
        // The server request is sent with no listener, so its outcome is not observed and the
        // local updates below go ahead regardless.
        chatRoomVisibilityRequest.setVisibility(thread.getEntityID(), type, null);
        thread.setUserHide(type);
        // find the cached entry of this room for the current user
        QueryBuilder<CachedChatRoom> queryBuilder = SubforumCache.getMessageDao().queryBuilder();
        // Type 2 entries owned by the current user, with the user as sender and the room as both
        // chat room and target.
        queryBuilder.where(MessageDao.Properties.Type.eq(2),
                MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
                MessageDao.Properties.ChatRoomId.eq(thread.getEntityID()),
                MessageDao.Properties.FromId.eq(UserSession.getInstance().getUserId()),
                MessageDao.Properties.ToId.eq(thread.getEntityID()));
        List<CachedChatRoom> list = queryBuilder.list();
        if (!StringUtils.isEmpty(list)) {
            // Only the first match is given the new value, but the whole list is written back.
            CachedChatRoom cachedChatRoom = list.get(0);
            cachedChatRoom.setUserHide(type);
            SubforumCache.getMessageDao().insertOrReplaceInTx(list);
        }
        DaoCore.c(thread);

        PrefsUtil.saveHideStatus(context, thread.getEntityID(), type);
        String chatRId = thread.getEntityID();

        // Listeners receive the room id and the new visibility type.
        EventMessage sticky = new EventMessage("com.tapatalk.adkgamerscom|refresh_hidestatus_chatroom");
        sticky.put("chat_room_id", chatRId);
        sticky.put("chat_room_visible_status", type);
        org.greenrobot.eventbus.EventBus.getDefault().post(sticky);
    }

    /**
     * A null room is ignored; otherwise the bean is saved before the room is marked.
     */
    public static void saveAndRefreshRoom(Context context, ChatRoomListBean room){
        if(room != null){
            saveChatRoom(room);

            markRoomInRoom(context, room.getRoomId());
        }
    }

    private static void markRoomInRoom(Context context, final String roomId){

        final ChatRoomUpdateRequest roomUpdateRequest = new ChatRoomUpdateRequest(context);

        // Captured by the listener: the second event carries this object, not a thread re-read
        // after saveChatRoom.
        final BThread thread = DaoCore.a(BThread.class, roomId);

        thread.setInRoom(true);

        DaoCore.c(thread);

        // The order is refreshed after the in-room flag is passed to DaoCore.c.
        ChatRoomOrder.refreshOrder(context);

        EventMessage mMessage = new EventMessage("com.tapatalk.adkgamerscom|update_single_chatroom");
        mMessage.put("chatroom", thread);
        org.greenrobot.eventbus.EventBus.getDefault().post(mMessage);

        // If the fetch fails, nothing is saved and only the first event has been posted.
        roomUpdateRequest.fetchRoom(null, roomId, new RequestListener(){

            @Override
            public void requestCallBack(Object object) {
                // Anything other than a ChatRoomResult, or a result without detail, is skipped.
                ChatRoomListBean roomBean = object instanceof ChatRoomResult ? ((ChatRoomResult) object).getDetail() : null;
                if(null != roomBean){
                    saveChatRoom(roomBean);

                    EventMessage mMessage = new EventMessage("com.tapatalk.adkgamerscom|update_single_chatroom");
                    mMessage.put("chatroom", thread);
                    org.greenrobot.eventbus.EventBus.getDefault().post(mMessage);
                }
            }

            @Override
            public void errorCallBack(String errorMsg) {
                // failures are ignored
            }
        });
    }
    /** Joins a public room: the chat server enters it, then it is stored as joined. */
    public static void joinRoom(final android.app.Activity activity, final ChatRoomListBean room) {
        new com.syledor.tapatalkpro.chat.roommanage.ChatRoomAction(activity).enterRoom(activity, room.getRoomId(),
                new com.syledor.tapatalkpro.chat.roommanage.ChatRoomAction.Callback() {
                    @Override
                    public void onResult(boolean success) {
                        // The room is saved only when enterRoom reports success; a failure leaves
                        // local data unchanged.
                        if (success) {
                            saveAndRefreshRoom(activity, room);
                        }
                    }
                });
    }

    /** Leaves a room: its stored thread is left on the chat server and dropped. */
    public static void leaveRoom(ChatRoomListBean room) {
        // A room with no stored thread does nothing; otherwise deleteThread is passed false, where
        // insertChatRoom passes true.
        BThread thread = DaoCore.a(BThread.class, (Object) room.getRoomId());
        if (thread != null) {
            ChatManager.getInstance().deleteThread(thread, false);
        }
    }

    public static boolean hasThread(String chatRoomId){
        return ChatManager.getInstance().isRoomThread(chatRoomId);
    }

    /**
     * Saves the bean first and passes the resulting thread to deleteThread with true; a null bean
     * passes null on.
     */
    public static void insertChatRoom(ChatRoomListBean chatRoomList){
        ChatManager.getInstance().deleteThread(saveChatRoom(chatRoomList), true);
    }
}
