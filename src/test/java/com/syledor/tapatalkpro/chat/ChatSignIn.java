package com.syledor.tapatalkpro.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.chat.roommanage.ChatRoomListProcessor;
import com.syledor.tapatalkpro.chat.roommanage.RoomListFetchListener;
import com.syledor.tools.url.UrlBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The chat screens' tests: the saved account's chat sign-in with its room list, and a wait on the main looper. */
final class ChatSignIn {

    /** Signs the saved account in to chat on the stand-in server and stores its rooms, as the inbox does. */
    static void signInAndFetchRooms() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // One list serves both steps. The init adds a Boolean and the fetch adds the rooms, so a
        // size of 2 means both have ended. The init's result is not checked, and the fetch runs
        // after a failure too.
        final List<Object> done = new ArrayList<>();
        // The init is given a fresh activity of its own, not one of a test's screens.
        ChatManager.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), true, new ChatInitCallback() {
            @Override
            public void onSuccess() {
                done.add(true);
            }

            @Override
            public void onFailure() {
                done.add(false);
            }
        });
        idleUntil(() -> !done.isEmpty());
        new ChatRoomListProcessor(context).fetchRoomList(UrlBuilder.getRoomListUrl(context, null), new RoomListFetchListener() {
            @Override
            public void onRoomsFetched(HashMap<String, CachedChatRoom> rooms) {
                done.add(rooms);
            }
        });
        idleUntil(() -> done.size() == 2);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // After 10 s this returns without failing. The caller's next assertion then reports the
        // failure.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Sleeping before each idle gives work posted from other threads time to reach the
            // main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
