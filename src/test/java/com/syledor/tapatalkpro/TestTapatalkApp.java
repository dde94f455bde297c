package com.syledor.tapatalkpro;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app as Robolectric starts it for each test (it picks up Test + the application's name): each test
 * gets a fresh event bus, so screens left open by an earlier test, or a main-thread delivery that the
 * looper reset between tests dropped, do not carry over. Likewise the signed-in account, the object cache, the
 * inbox cache, the stored pushes and the followed forums are read from this test's own folders, and no forum status
 * loaded by an earlier test is kept.
 * Nor is the chat: a new process has no chat session, no room open and its store not yet opened, while the
 * kept ones belong to an earlier test's application.
 */
public class TestTapatalkApp extends TapatalkApp implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        // Static fields are cleared before super.onCreate(), so the app's own start-up builds new
        // instances against this test's folders, not the earlier test's.
        try {
            field(EventBus.class, "defaultInstance").set(null, null);
            field(UserSession.class, "instance").set(null, null);
            field(CacheManager.class, "instance").set(null, null);
            field(SubforumCache.class, "instance").set(null, null);
            field(ForumManager.class, "followed").set(null, null);
            field(ChatManager.class, "instance").set(null, null);
            // The current room is reset through its setter rather than through its field.
            ChatManager.setCurrentRoomId("");
            field(DaoCore.class, "session").set(null, null);
            // This is cleared together with the session, so the chat store is opened again for
            // this app.
            DaoCore.chatDaoInit = false;
            ((android.util.SparseArray<?>) field(ForumStatusManager.class, "statuses").get(ForumStatusManager.getInstance())).clear();
        } catch (Exception e) {
            // A renamed or missing field fails every test at app start instead of letting state
            // from an earlier test through.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Nothing is prepared per test; all resetting happens in onCreate.
     */
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * A test may end while its requests are still on their way: their replies are let reach the main looper
     * (at most 3 s) before the looper is reset for the next test, so no late reply lays out this test's screens
     * while the next test's app is being made.
     */
    @Override
    public void afterTest(Method method) {
        try {
            ThreadPoolExecutor[] requests = {
                    (ThreadPoolExecutor) field(Class.forName("com.syledor.tools.net.HttpRequest"), "EXECUTOR").get(null),
                    (ThreadPoolExecutor) field(Class.forName("com.syledor.tools.net.forum.TapatalkEngine"), "EXECUTOR").get(null),
                    (ThreadPoolExecutor) field(Class.forName("com.syledor.tools.net.okhttp.OkDirectoryHttpUtils"), "EXECUTOR").get(null)};
            // The 3 s is one deadline shared by all three executors, not 3 s for each.
            long end = System.currentTimeMillis() + 3000;
            for (ThreadPoolExecutor executor : requests) {
                // getActiveCount counts only tasks already running and is approximate, so requests
                // still queued and not yet started are not waited for.
                while (executor.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
            }
        } catch (Exception e) {
            // afterTest throws no checked exceptions, so a failed lookup, for example a renamed
            // class, is rethrown unchecked and fails the test.
            throw new IllegalStateException(e);
        }
    }

    /**
     * getDeclaredField finds only fields declared on owner itself, not inherited ones.
     * setAccessible lets private ones be read and written.
     */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
