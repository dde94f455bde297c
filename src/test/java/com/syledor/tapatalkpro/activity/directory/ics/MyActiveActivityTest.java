/*
 * Exercises the account's activity lists. MyActiveActivity with fragment type 0 lists its posts
 * and with type 1 the topics it read, while MyResourceActivity lists the files attached to its
 * posts. Before each test the StandInServer is started and reset, any session is signed out, and
 * the account is signed in again through EntryProfileFragmentTest.signIn. Rows arrive
 * asynchronously, so the tests poll the main looper until the list fills.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;
import com.tapatalk.adkgamerscom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyActiveActivityTest {

    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // Signing out first leaves no session from an earlier test in place before the fresh
        // sign-in.
        UserSession.getInstance().signOut();
        EntryProfileFragmentTest.signIn(null);
    }

    /** The list's rows once the directory answered. */
    private static ListView loaded(Activity activity) throws Exception {
        // Polls every 20 ms for at most 10 s. On timeout it returns whatever it found, even null
        // or an empty list, and leaves the verdict to the caller's asserts.
        long end = System.currentTimeMillis() + 10000;
        ListView list;
        do {
            Thread.sleep(20);
            // Sleeping gives work on other threads time to post its results, and idle() then runs
            // whatever was posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.my_active_list);
        } while ((list == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < end);
        return list;
    }

    private static Activity start(Class<? extends Activity> type, int fragmentType) {
        Intent intent = new Intent().putExtra("tag_fragment_type", fragmentType);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void myPostsListsTheAccountsPostsNewestFirst() throws Exception {
        ListView list = loaded(start(MyActiveActivity.class, 0));
        assertEquals(2, list.getAdapter().getCount());
        // Each item is one string: the title, a newline, then the forum name and the text. Item 0
        // is the newest of the two posts.
        assertEquals("Best seed for a survival world?\nADK Gamers: Try the one from the pinned list, it has two villages.",
                list.getAdapter().getItem(0));
    }

    @Test
    public void myHistoryListsTheTopicsTheAccountRead() throws Exception {
        ListView list = loaded(start(MyActiveActivity.class, 1));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Forum rules\nADK Gamers", list.getAdapter().getItem(0));
    }

    @Test
    public void myResourcesListsTheFilesOfTheAccountsPosts() throws Exception {
        ListView list = loaded(start(MyResourceActivity.class, 0));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("village-seed.png\nADK Gamers: Best seed for a survival world?", list.getAdapter().getItem(0));
    }

    @Test
    public void aSignedOutUserGetsAnEmptyList() throws Exception {
        UserSession.getInstance().signOut();
        Activity activity = start(MyActiveActivity.class, 0);
        // loaded() is not used here because an empty list is the expected outcome. The test waits
        // a fixed half second and idles once instead of polling for rows.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) activity.findViewById(R.id.my_active_list)).getAdapter().getCount());
    }
}
