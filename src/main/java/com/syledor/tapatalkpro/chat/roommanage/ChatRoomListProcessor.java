/*
 * Turns a server room-list response into local chat state. Each room object is parsed into a bean,
 * copied onto a thread record, and turned into a cached room summary with a preview line and an
 * unread flag; both lists are then saved in bulk. Local threads that the response no longer lists
 * are passed to DaoCore and reported as deleted, after which the room store is synced and a
 * room-change notice is sent. The fetch methods send the HTTP request and give this processor and
 * the caller's listener to a response listener class.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirebaseRoomStore;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.BlockedRoomCheck;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.forum.TapatalkEngine.CallMethod;
import com.tapatalk.adkgamerscom.R;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatRoomListProcessor {


    /**
     * Held weakly, so this processor does not keep the context from being garbage collected; each
     * method checks it for null before use.
     */
    WeakReference<Context> contextRef;

    /**
     * Read only by fetchRoomListByMethod, to choose between get and requestSync.
     */
    private CallMethod callMethod;

    /**
     * Defaults to ASNC requests.
     */
    public ChatRoomListProcessor(Context con) {
        contextRef = new WeakReference<Context>(con);
        callMethod = CallMethod.ASNC;
    }

    public ChatRoomListProcessor(Context con, CallMethod method) {
        contextRef = new WeakReference<Context>(con);
        callMethod = method;
    }

    /**
     * Returns null when the response is null or the context has been released. Otherwise it
     * returns a map from room id to each new cache entry whose message is newer than the stored
     * one. Besides building the map, it writes threads, cache rows and saved message ids to
     * storage, so it has side effects even when the result is ignored.
     */
    final HashMap<String, CachedChatRoom> buildRoomCacheMap(NetworkResponse response) {

        if (response == null)
            return null;

        if (contextRef == null || contextRef.get() == null) {
            return null;
        }
        Context con = contextRef.get();

        JSONArray chatRoomArray = response.getDataArray();

        // Starts with every local thread keyed by entity id; each room found in the response is
        // removed below, so the ones left at the end are rooms the server no longer lists.
        List<BThread> oriThreads = ChatManager.getInstance().getAllThreads();
        HashMap<String,BThread> threadsMap = new HashMap<>();
        for (BThread thread : oriThreads) {
            threadsMap.put(thread.getEntityID(), thread);
        }

        HashMap<String, CachedChatRoom> roomsMap = new HashMap<>();
        ArrayList<CachedChatRoom> cachedList = new ArrayList<>();
        List<BThread> threadList = new ArrayList<>();
        for (int i = 0; i < chatRoomArray.length(); i++) {
            // Each room has its own try block: an exception skips that room and the loop goes on
            // with the next one.
            try {
                JSONObject jsonObject = (JSONObject) chatRoomArray.get(i);

                ChatRoomListBean bean = ChatManager.getInstance().parseRoom(jsonObject);

                // The previous message id must be read before it is overwritten with this
                // response's id, because the forum-room hide check below compares against the old
                // value.
                String savedRoomMsgId = PrefsUtil.getRoomMsgId(con, bean.getRoomId());
                PrefsUtil.saveRoomMsgId(con,bean.getMsgId(), bean.getRoomId());

                BThread thread = DaoCore.a(BThread.class, bean.getRoomId());

                // Every field is overwritten from the server bean, and the room is marked present
                // and not deleted.
                thread.setName(bean.getRoomName());
                thread.setLogo(bean.getRoomLogo());
                thread.setDescription(bean.getDescription());
                thread.setRole(bean.getUserRole());
                thread.setCreationDate(new Date(bean.getRoomCreatTime()));
                thread.setType(bean.getRoomType());
                thread.setReadTime(new Date(bean.getLastUserReadTime()));
                thread.setImageCount(bean.getImageCount());
                thread.setCreatorEntityId(bean.getRoomCreator());
                thread.setChatInvite(bean.isRoomInvite());
                thread.setPublicRoom(bean.isPublicRoom());
                thread.setUserHide(bean.getUserHide());
                thread.setRoomMemberCount(bean.getRoomUsersCount());
                thread.setNotChangeName(bean.isNotChangeName());
                thread.setClearTime(new Date(bean.getMsgClearTime()));
                thread.setDeleted(false);
                thread.setRoomOption(bean.getRoomOption());
                thread.setRoomTier(bean.getRoomTier());
                thread.setInRoom(true);
                threadList.add(thread);

                if (threadsMap.containsKey(thread.getEntityID())) {
                    threadsMap.remove(thread.getEntityID());
                }
                // Matches the same cache type 2, user, owner, chat and target ids that the new
                // entry gets below, so a hit is this room's earlier summary row.
                QueryBuilder<CachedChatRoom> builder = SubforumCache.getMessageDao().queryBuilder();

                builder.where(MessageDao.Properties.CacheType.eq(2),
                        MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
                        MessageDao.Properties.ChatId.eq(thread.getEntityID()),
                        MessageDao.Properties.OwnerId.eq(UserSession.getInstance().getUserId()),
                        MessageDao.Properties.TargetId.eq(thread.getEntityID())
                );
                List<CachedChatRoom> cachedList2 = builder.list();

                BThread roomThread = DaoCore.a(BThread.class, bean.getRoomId());

                CachedChatRoom mCache = new CachedChatRoom();
                mCache.setCacheType(2);
                mCache.setThread(roomThread);
                mCache.setUserId("" + UserSession.getInstance().getUserId());
                mCache.setChatId(roomThread.getEntityID());
                mCache.setOwnerId("" + UserSession.getInstance().getUserId());
                mCache.setTargetId(roomThread.getEntityID());
                mCache.setDeleted(roomThread.isDeleted());
                mCache.setRoomName(roomThread.getName());
                mCache.setRoomLogo(roomThread.getLogo());
                mCache.setMsgId(bean.getMsgId());
                // Stored as the bean time divided by 1000; the freshness check below multiplies by
                // 1000 again, so a bean time of 5,000,000 is kept as a Date of 5,000 ms and
                // compared as 5,000,000.
                mCache.setMsgTime(new Date(bean.getMsgTime() / 1000));

                mCache.setUserHide(bean.getUserHide());

                // Unread when the user's last read time is not after the message time and another
                // user sent it; a read time of 100 with a message time of 100 still counts as
                // unread. A local copy of the message already marked read overrides this.
                if (bean.getLastUserReadTime() <= bean.getMsgTime() && !String.valueOf(UserSession.getInstance().getUserId()).equals(bean.getMsgUid())) {
                    mCache.setUnread(true);
                    BMessage roomMsg = DaoCore.a(BMessage.class, (Object) bean.getMsgId());
                    if (roomMsg != null
                            && roomMsg.getIsRead()) {
                        mCache.setUnread(false);
                    }
                } else {
                    mCache.setUnread(false);
                }

                //set Message Content.
                StringBuilder sup = new StringBuilder();

                // Builds the sender label used as a preview prefix: a name with the tapasr_ prefix
                // becomes the unregistered string, and a forum username, if present, is added in
                // parentheses, so name N with forum name F gives "N (F)".
                if (StringUtils.isNotEmpty(bean.getMsgUserName())) {

                    if (bean.getMsgUserName().startsWith("tapasr_"))
                        sup.append(bean.getMsgUserName().replaceAll("tapasr_.*", TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                    else
                        sup.append(bean.getMsgUserName());


                    if (StringUtils.isNotEmpty(bean.getMsgFusername())) {
                        sup.append(" ").append("(").append(bean.getMsgFusername()).append(")");
                    }
                    //block realname
                    if(BlockedRoomCheck.isForumRoom(bean.getRoomId())){
                        // Forum rooms drop that label and show only the forum username, or the
                        // unregistered string when it is empty.
                        sup.setLength(0);

                        sup.append(StringUtils.isEmpty(bean.getMsgFusername())
                                ? TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered):bean.getMsgFusername());

                    }

                }


                // Message type 2 previews as the photo string instead of text; 1to1 rooms never
                // get the sender prefix, and an empty label adds none either.
                if (bean.getMsgType() == 2) {
                    if ("1to1".equals(mCache.getThread().getType())) {
                        mCache.setContent(con.getString(R.string.chat_photo));
                    } else {
                        if (!StringUtils.isEmpty(sup.toString())) {
                            mCache.setContent(sup.toString() + ": " + con.getString(R.string.chat_photo));
                        } else
                            mCache.setContent(con.getString(R.string.chat_photo));
                    }
                } else {
                    if ("1to1".equals(mCache.getThread().getType())
                            || StringUtils.isEmpty(sup.toString())) {

                        mCache.setContent(bean.getMsgText());
                    } else {
                        mCache.setContent(sup.toString() + ": " + bean.getMsgText());
                    }

                }
                CachedChatRoom tempCache = null;
                // A stored row is reused only when exactly one matches: its id is copied so
                // insertOrReplace overwrites that row; no match, or several matches, leave the new
                // entry's id unset.
                if (cachedList2 != null && cachedList2.size() == 1) {
                    mCache.setId(cachedList2.get(0).getId());
                    tempCache = cachedList2.get(0);
                }

                // The new entry is used only when no row was reused or the server message is
                // newer; otherwise tempCache stays the older stored row, which is still saved but
                // left out of the returned map. Example: a stored Date of 4,000 ms becomes
                // 4,000,000, which is below a bean time of 5,000,000, so the new entry wins.
                if (tempCache == null || tempCache.getMsgTime().getTime() * 1000 < bean.getMsgTime()) {
                    roomsMap.put(mCache.getThread().getEntityID(), mCache);
                    tempCache = mCache;
                }

                // In forum rooms whose user hide flag is 1, the entry stays hidden only if the
                // response's message id equals the newest local message id or the id saved before
                // this response; otherwise it is unhidden. Both branches clear the deleted flag,
                // and non-forum rooms get hide 0.
                if(BlockedRoomCheck.isForumRoom(thread.getEntityID())){
                    if(thread.getUserHide().intValue()==1){
                        String latestMsgId= BThread.getLatestMessageIdWithRoomId(bean.getRoomId());
                        if((StringUtils.isNotEmpty(latestMsgId)
                                &&latestMsgId.equals(bean.getMsgId()))
                                ||savedRoomMsgId.equals(bean.getMsgId())){
                            if (tempCache != null) {
                                tempCache.setDeleted(false);
                                tempCache.setUserHide(1);
                            }
                        }else{
                            if (tempCache != null) {
                                tempCache.setDeleted(false);
                                tempCache.setUserHide(0);
                            }
                        }
                    }
                }else {
                     if(tempCache.getUserHide()!=0)
                         tempCache.setUserHide(0);
                }



                if (tempCache != null)
                    cachedList.add(tempCache);

            } catch (Exception ex) {
            }
        }

        // All threads are saved in one transaction, then the cache rows, if there are any.
        DaoCore.b().f().insertOrReplaceInTx(threadList);
        if (cachedList.size() > 0) {
            SubforumCache.getMessageDao().insertOrReplaceInTx(cachedList);
        }

        //check the room has removed from server.
        if (threadsMap.size() > 0) {
            // Leftover threads were missing from this response; each one is passed to DaoCore.b
            // and its id collected, and all ids go out in one notification.
            String[] threadIds = new String[threadsMap.values().size()];
            int i = 0;
            for (BThread thread :
                    threadsMap.values()) {

                DaoCore.b(thread);
                threadIds[i] = thread.getEntityID();
                i++;
            }

            NavigationUtil.notifyRoomsDeleted(threadIds);
        }

        // The sync and room-change notice run after all saves, and they also run when the response
        // held no rooms.
        FirebaseRoomStore store = FirebaseRoomStore.getInstance(ChatManager.getInstance().getCurrentUser());

        store.sync();

        NavigationUtil.notifyRoomChanged();
        return roomsMap;
    }

    /**
     * Does nothing when the context is gone; the response goes to RoomListResponseListener along
     * with this processor and the caller's listener.
     */
    public final void fetchRoomList(String url, final RoomListFetchListener listener) {

        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        Context con = contextRef.get();
        HttpRequest roomListHttpRequest = new HttpRequest(con);

        roomListHttpRequest.get(url, new RoomListResponseListener(this, listener));
    }

    public final void fetchRoomListByMethod(String url, final RoomListLoadListener listener) {

        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        final Context con = contextRef.get();

        HttpRequest roomListHttpRequest = new HttpRequest(con);


        // ASNC uses get with the async listener class; any other CallMethod uses requestSync with
        // the sync listener class.
        if (callMethod == CallMethod.ASNC) {
            roomListHttpRequest.get(url, new AsyncRoomListResponseListener(this, listener));
        } else {
            roomListHttpRequest.requestSync(url, new SyncRoomListResponseListener(this, listener));
        }


    }


}
