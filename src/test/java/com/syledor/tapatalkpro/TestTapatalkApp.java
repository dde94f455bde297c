package com.syledor.tapatalkpro;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app as Robolectric starts it for each test (it picks up Test + the application's name): each test
 * gets a fresh event bus, so screens left open by an earlier test, or a main-thread delivery that the
 * looper reset between tests dropped, do not carry over. Likewise the object cache, the followed
 * forums, the stored pushes and the account's session are read from this test's own folders, and no forum status loaded by an earlier test is kept.
 */
public class TestTapatalkApp extends TapatalkApp {
    @Override
    public void onCreate() {
        try {
            field(EventBus.class, "defaultInstance").set(null, null);
            field(CacheManager.class, "instance").set(null, null);
            field(UserSession.class, "instance").set(null, null);
            field(SubforumCache.class, "instance").set(null, null);
            field(ForumManager.class, "followed").set(null, null);
            ((android.util.SparseArray<?>) field(ForumStatusManager.class, "statuses").get(ForumStatusManager.getInstance())).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
