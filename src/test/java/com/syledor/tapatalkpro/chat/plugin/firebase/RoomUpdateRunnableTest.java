/*
 * Checks that once FirebaseRoomStore syncs for user 42, a rooms_updated value written under that
 * user's path in the realtime database is stored on the BUser as a string. It also checks that
 * exactly one EventMessage announces it. The test subscribes itself to EventBus and polls the main
 * looper until the event arrives.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.g;
import com.syledor.tapatalkpro.bean.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RoomUpdateRunnableTest {

    private final List<EventMessage> events = new CopyOnWriteArrayList<>();

    // on the main thread, as the app's subscribers: the test idles until its post is handled, so no
    // main-thread post (of fragments left registered by earlier tests) is still pending at its end
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // Unregistering keeps posts from later tests away from this instance's list.
        EventBus.getDefault().unregister(this);
        g.clear();
    }

    @Test
    public void roomsUpdatedInTheTreeIsKeptOnTheUserAndAnnounced() throws Exception {
        BUser me = DaoCore.a(BUser.class, "42");
        EventBus.getDefault().register(this);

        // Sync runs before the write, so the change reaches the store's listener.
        FirebaseRoomStore.getInstance(me).sync();
        g.a().a("https://chat-db.example/users/42/rooms_updated").setValue(1700000123L, null);
        // At most 100 rounds of about 20 ms each, ending early once an event arrives.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The long 1700000123 comes back as the string "1700000123".
        assertEquals("1700000123", me.getUserRoomsUpdated());
        assertEquals(1, events.size());
        assertEquals("1700000123", events.get(0).get("rooms_updated"));
    }
}
