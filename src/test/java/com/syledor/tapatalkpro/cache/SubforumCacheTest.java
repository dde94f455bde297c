/*
 * Checks the database stores behind SubforumCache: MessageDao, which keeps chat rooms and inbox
 * messages as CachedChatRoom rows, and PushNotificationDao. The @Before step closes any open
 * database and drops the SubforumCache and UserSession singletons. As a result, each test, and the
 * second half of the first one, sees a freshly opened store with a session user whose au_id is 42.
 */
package com.syledor.tapatalkpro.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.bean.UserSession;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubforumCacheTest {

    /** A new run of the app: the stores open the database again. */
    @Before
    public void newRun() throws Exception {
        Field instance = SubforumCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            // The previous database is closed before the singleton is dropped, so the next getter
            // opens it again.
            SubforumCache.getMessageDao().getDatabase().close();
        }
        instance.set(null, null);
        Field session = UserSession.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, null);
        // The au_id 42 matches the user id the rows below carry.
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 42), true);
    }

    /**
     * A chat row: cache type 2, owned by user 42, with the room id used as both chat id and target
     * id.
     */
    private static CachedChatRoom chatRow(String roomId, String lastMessage) {
        CachedChatRoom room = new CachedChatRoom();
        room.setCacheType(2);
        room.setUserId("42");
        room.setChatId(roomId);
        room.setOwnerId("42");
        room.setTargetId(roomId);
        room.setLastMessage(lastMessage);
        return room;
    }

    @Test
    public void messageRowsAreFoundByEveryNameOfTheirColumnsAndRemovedByRoom() throws Exception {
        MessageDao dao = SubforumCache.getMessageDao();
        dao.insertOrReplaceInTx(Arrays.asList(chatRow("r1", "hi"), chatRow("r2", "yo")));
        CachedChatRoom pm = new CachedChatRoom();
        pm.setMsgType(1);
        pm.setUserId("42");
        pm.setForumId("7");
        pm.setMsgId("m9");
        UserInfo sender = new UserInfo();
        sender.initUserInfo("ann", "5", "a.png", 0);
        pm.setUsers(new ArrayList<UserInfo>(Arrays.asList(sender)));
        pm.setTimeStamp(new Date(1500000000L));
        dao.insertOrReplace(pm);

        // the chat side and the inbox name the same columns differently
        List<CachedChatRoom> found = dao.queryBuilder().where(MessageDao.Properties.Type.eq(2),
                MessageDao.Properties.UserId.eq(42), MessageDao.Properties.ChatRoomId.eq("r1"),
                MessageDao.Properties.FromId.eq(42), MessageDao.Properties.ToId.eq("r1")).list();
        // Only r1 matches: Type, UserId, ChatRoomId, FromId and ToId are expected to read the
        // cacheType, userId, chatId, ownerId and targetId set in chatRow, and its last message
        // comes back as getContent.
        assertEquals(1, found.size());
        assertEquals("hi", found.get(0).getContent());
        assertTrue(MessageDao.containsRoom("r2"));

        MessageDao.deleteRooms("r1", "r2");
        assertFalse(MessageDao.containsRoom("r1"));
        assertFalse(MessageDao.containsRoom("r2"));

        // the message row, read again from the database, keeps its participants and time
        newRun();
        // The row written through getMessageDao is found again through getDao with the same
        // MessageDao properties.
        CachedChatRoom stored = SubforumCache.getDao().queryBuilder().where(MessageDao.Properties.MsgType.eq(1),
                MessageDao.Properties.MsgId.eq("m9")).unique();
        assertEquals("ann", stored.getUserNames().get(0));
        assertEquals("a.png", stored.getIconMaps().get(stored.getAvatarIndex()).get("icon_url"));
        // The avatar key 7 and the cache key "7|1|m9" both follow from forum id "7", message type
        // 1 and message id "m9" set above.
        assertEquals(7, stored.getAvatarKey());
        assertEquals(1500000000L, stored.getLastMessageDate().getTime());
        assertEquals("7|1|m9", stored.getCacheKey());
    }

    private static PushNotification push(String type, String forumId, String title, long seconds) {
        PushNotification push = new PushNotification();
        push.setType(type);
        push.setForum_chat_id(forumId);
        push.setTitle(title);
        push.setTimestamp(new Date(seconds));
        return push;
    }

    @Test
    public void pushesAreLoadedByTypeLatestFirst() {
        PushNotificationDao dao = SubforumCache.getPushNotificationDao();
        dao.addNotification(push("sub", "7", "Topic A", 100));
        dao.addNotification(push("newtopic", "7", "Topic B", 300));
        dao.addNotification(push("like", "7", "Ann liked", 200));
        dao.addNotification(push("sub", "8", "Topic A", 400));

        // Of the four pushes, "like" is left out, and the rest come latest first: 400 (forum 8),
        // 300 (Topic B), 100 (Topic A in forum 7).
        List<PushNotification> updates = dao.loadByTypes(new ArrayList<String>(Arrays.asList("newtopic", "sub")));
        assertEquals(3, updates.size());
        assertEquals("8", updates.get(0).getForum_chat_id());
        assertEquals("Topic B", updates.get(1).getTitle());

        // Type, forum and title must all match, so the forum 8 push with the same title is left
        // out.
        List<PushNotification> same = dao.loadByTypeAndTitle(Arrays.asList("newtopic", "sub"), "7", "Topic A");
        assertEquals(1, same.size());
        SubforumCache.getInstance().delete(same.get(0));
        // After reset the same dao still answers and the deleted push stays gone, leaving two; a
        // null title with type "like" finds nothing.
        SubforumCache.getInstance().reset();
        assertEquals(2, dao.loadByTypes(Arrays.asList("newtopic", "sub")).size());
        assertTrue(dao.loadByTypeAndTitle(Arrays.asList("like"), "7", null).isEmpty());
    }
}
