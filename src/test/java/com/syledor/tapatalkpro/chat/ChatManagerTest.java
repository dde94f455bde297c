/*
 * Tests ChatManager's sign-in and room-list handling against StandInServer with Robolectric. Each
 * test resets the server and saves kira's session with token t-501. Setup then clears the inbox
 * rows and builds a plain Activity for the calls. init and fetchRooms turn callback APIs into
 * blocking calls by polling the main looper until a result arrives. Most tests therefore init
 * first and then fetch. Changing the server's token to another value makes both sign-in and
 * room-list replies fail.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.roommanage.ChatRoomListProcessor;
import com.syledor.tapatalkpro.chat.roommanage.RoomListFetchListener;
import com.syledor.tools.url.UrlBuilder;

import org.jdeferred.DoneCallback;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {

    /**
     * Plain host activity handed to init and to createThread.
     */
    private Activity activity;
    /**
     * Each init callback appends success or failure here; tests expect exactly one entry.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().signOut();
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("email", "kira@mail.example").put("token", "t-501").put("confirmed", true), true);
        // the inbox rows of rooms an earlier test fetched
        SubforumCache.getMessageDao().deleteAll();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls for up to 10 seconds, sleeping 20 ms and draining the main looper on each turn. On
     * timeout it returns without failing, so the assertion that follows is what reports the
     * failure.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits until either callback has run; a second callback would add another entry and break the
     * single-element assertions.
     */
    private void init() throws Exception {
        ChatManager.getInstance().init(activity, true, new ChatInitCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
        idleUntil(() -> !results.isEmpty());
    }

    /**
     * A failed reply delivers null, which still ends the wait because the list then holds one
     * element, so callers may get null back. If no reply comes within the timeout, get(0) throws
     * IndexOutOfBoundsException.
     */
    private static HashMap<String, CachedChatRoom> fetchRooms() throws Exception {
        final List<HashMap<String, CachedChatRoom>> fetched = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        new ChatRoomListProcessor(context).fetchRoomList(UrlBuilder.getRoomListUrl(context, null), new RoomListFetchListener() {
            @Override
            public void onRoomsFetched(HashMap<String, CachedChatRoom> rooms) {
                fetched.add(rooms);
            }
        });
        idleUntil(() -> !fetched.isEmpty());
        return fetched.get(0);
    }

    @Test
    public void initSignsInWithTheChatTokenAndTheRoomListBecomesRoomsAndInboxRows() throws Exception {
        init();
        assertEquals(Collections.singletonList("success"), results);
        assertEquals("501", ChatManager.getInstance().getCurrentUser().getEntityID());
        assertEquals("501", com.braunster.chatsdk.network.b.a.getString("authentication-id", ""));

        DaoCore.a(BThread.class, "room-gone-from-server");
        HashMap<String, CachedChatRoom> rows = fetchRooms();

        assertEquals(2, rows.size());
        BThread pair = DaoCore.a(BThread.class, (Object) "0-501-502");
        assertEquals("1to1", pair.getType());
        assertTrue(pair.getInRoom());
        CachedChatRoom pairRow = rows.get("0-501-502");
        assertTrue(pairRow.isUnread());
        assertEquals("Hi Kira, see you on the server", pairRow.getContent());
        CachedChatRoom group = rows.get("forum-group-chat-1001");
        assertEquals("tomas: Server restart on Friday", group.getContent());
        assertFalse(group.isUnread());
        assertNull(DaoCore.a(BThread.class, (Object) "room-gone-from-server"));
    }

    @Test
    public void aRoomComesBackFromTheListOnlyWhenItHasANewerMessage() throws Exception {
        init();
        fetchRooms();
        assertTrue(fetchRooms().isEmpty());

        JSONObject room = StandInServer.state().getJSONArray("chat_rooms").getJSONObject(0);
        room.getJSONArray("messages").put(new JSONObject().put("id", "-chat0000000000009").put("uid", "502")
                .put("text", "Are you there?").put("type", 0).put("time", 1738200000L));
        HashMap<String, CachedChatRoom> rows = fetchRooms();
        assertEquals(1, rows.size());
        assertEquals("Are you there?", rows.get("0-501-502").getContent());
    }

    @Test
    public void aFailedRoomListReplyGivesNoRowsAndKeepsTheStoredRooms() throws Exception {
        init();
        fetchRooms();
        // With a different token the list request fails. The result is null rather than an empty
        // map, and the room stored by the first fetch stays.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "another-device");
        assertNull(fetchRooms());
        assertNotNull(DaoCore.a(BThread.class, (Object) "0-501-502"));
    }

    @Test
    public void initFailsWhenTheServerGivesNoChatToken() throws Exception {
        // The token is changed before init, so the chat sign-in gets no matching token and only
        // failure is reported.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "another-device");
        init();
        assertEquals(Collections.singletonList("failure"), results);
    }

    @Test
    public void aNewOneToOneRoomIsMadeOnTheServerWithThePeersNameAndAvatar() throws Exception {
        init();
        // The second argument is the peer's meta data in JSON; the new thread's name and logo are
        // expected to come from its name and imageThumbnail.
        BUser tomas = new BUser("502", "{\"name\":\"tomas\",\"imageThumbnail\":\"http://avatars.example/502.png\"}");
        final List<BThread> made = new ArrayList<>();
        // Room 0 of the seed is the 1to1 room of 501 and 502; removing it from the server means
        // createThread has to make it.
        StandInServer.state().getJSONArray("chat_rooms").remove(0);
        ChatManager.getInstance().getChatCore().createThread(activity, Collections.singletonList(tomas))
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        made.add((BThread) result);
                    }
                });
        idleUntil(() -> !made.isEmpty());

        BThread thread = made.get(0);
        // The id is built from the two users: current user 501 and peer 502 give 0-501-502.
        assertEquals("0-501-502", thread.getEntityID());
        assertEquals("1to1", thread.getType());
        assertEquals("tomas", thread.getName());
        assertEquals("http://avatars.example/502.png", thread.getLogo());
        assertNotNull(DaoCore.a(BThread.class, (Object) "0-501-502"));
    }
}
