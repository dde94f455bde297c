/*
 * Tests that ForumManager keeps followed forums across runs and picks the current forum. Each
 * follow call is stored, so a new manager rebuilds the same ordered ids once the static in-memory
 * copy is cleared. The current forum falls back to the first followed one until setCurrentForum
 * chooses another. Every test starts from a cleared static list through newRun.
 */
package com.syledor.tapatalkpro.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Drops the list held in memory, as a new run of the app would. */
    @Before
    public void newRun() throws Exception {
        // The static field followed holds the list in memory; setting it to null through
        // reflection makes the next read come from storage instead of the cached copy.
        Field followed = ForumManager.class.getDeclaredField("followed");
        followed.setAccessible(true);
        followed.set(null, null);
    }

    @Test
    public void followedForumsAreStoredInOrderForTheNextRun() throws Exception {
        ForumManager manager = new ForumManager();
        manager.follow(app, 1001);
        manager.follow(app, 1002);
        // Following 1001 a second time adds no entry, so the stored list keeps two ids in the
        // order they were first followed.
        manager.follow(app, 1001);
        newRun();
        assertEquals(Arrays.asList("1001", "1002"), new ForumManager().getForumIds(app));
        assertTrue(manager.isFollowing(app, 1002));
        assertFalse(manager.isFollowing(app, 1003));
        assertEquals(Integer.valueOf(1002), manager.findForum(app, "1002").getId());
        // An id that does not parse as a number makes getForum return null without an exception.
        assertNull(manager.getForum(app, "not a number"));
    }

    @Test
    public void currentForumIsTheOneOpenedLastElseTheFirst() {
        ForumManager manager = new ForumManager();
        assertNull(manager.getCurrentForum(app));
        manager.follow(app, 1001);
        manager.follow(app, 1002);
        assertEquals(Integer.valueOf(1001), manager.getDefaultForum(app).getId());
        TapatalkForum opened = manager.getForum(app, 1002);
        opened.setUserIconUrl("http://avatars.example/2.png");
        // Once set, this forum overrides the first-followed default, and the user icon URL set
        // just before the call is still seen through getCurrentForum.
        ForumManager.setCurrentForum(opened);
        assertEquals(Integer.valueOf(1002), manager.getCurrentForum(app).getId());
        assertEquals("http://avatars.example/2.png", manager.getCurrentForum(app).getUserIconUrl());
    }
}
