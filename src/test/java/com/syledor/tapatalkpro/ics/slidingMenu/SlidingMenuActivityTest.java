/*
 * Robolectric tests of the forum container activity. Each test starts from forum 1001, which setup
 * registers as followed with stored credentials. The test opens the container the way a forum list
 * would, then checks its tab strip, the tab customisation screen and the More tab's list. Setup
 * first clears static state that earlier tests in the same process leave behind, then starts and
 * resets StandInServer so every test sees the same data. idleUntil waits for asynchronous loading
 * by alternating short sleeps with draining the main looper. open and titles are the shared
 * helpers that build the container and read its tab texts.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.syledor.standin.StandInServer;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabAdapter;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabsActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.chatroom.CustomTabStore;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.tapatalk.adkgamerscom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuActivityTest {

    /**
     * The followed forum built in setup; open() launches the container from it, so each test uses
     * the credentials set here.
     */
    private TapatalkForum forum;

    /**
     * Order matters: the server is started and reset first, stale static state is cleared next,
     * and only then is the forum synced, so the sync cannot be merged with a followed list left by
     * an earlier test.
     */
    @Before
    public void followTheForumAsKira() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // a new run: no followed forums held in memory, no loaded status of the forum (earlier tests leave both)
        Field followedForums = ForumManager.class.getDeclaredField("followed");
        followedForums.setAccessible(true);
        // Passing null as the target object works because the field is static.
        followedForums.set(null, null);
        ForumStatusManager.getInstance().removeForumStatus(1001);
        forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        ArrayList<TapatalkForum> followed = new ArrayList<TapatalkForum>();
        followed.add(forum);
        // Registers this single forum, with its user name and password, as the whole followed
        // list, so the container can sign in with these credentials.
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), followed);
        // the object cache outlives a test; start without saved tabs
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("custom_tabs_1001");
    }

    /**
     * Polls done until it returns true. Each round sleeps 20 ms to give work off the main thread
     * time to post its results, then drains everything queued on the main looper. done is checked
     * before the first idle, so a condition that is already true returns at once. After 10000 ms
     * of false results it throws AssertionError, which fails the test instead of hanging it.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the forum the way the forums tab does, and waits for its tabs. */
    private SlidingMenuActivity open() throws Exception {
        // A throwaway host activity: openTapatalkForum needs an activity to start from, and the
        // host's shadow records the intent it starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        forum.openTapatalkForum(home);
        // Consumes the recorded intent; it is null if opening started nothing.
        Intent started = shadowOf(home).getNextStartedActivity();
        final SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, started).setup().get();
        // getPages() stays empty until the container has loaded its tabs; returning earlier would
        // leave the tab strip unfilled.
        idleUntil(() -> !activity.getPages().isEmpty());
        return activity;
    }

    /**
     * Joins the tab texts in order, comma-separated with nothing before the first; for example,
     * three tabs A, B, C give A,B,C, and an empty strip gives an empty string.
     */
    private static String titles(SlidingMenuActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.sliding_menu_tabs);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return out.toString();
    }

    @Test
    public void openingAForumSignsInAndShowsItsTabs() throws Exception {
        SlidingMenuActivity activity = open();
        // The signed-in state comes from the credentials stored in setup, with no dialog involved.
        assertTrue(activity.forumStatus.isLogin());
        assertEquals("kira", activity.forumStatus.getCurrentUserName());
        // 1092 is renamed by the forum's rebranding config; the More tab offers customisation
        assertEquals("Browse,Discussions,Messages,Notifications,More", titles(activity));
    }

    @Test
    public void customisedTabsAreSavedAndTheContainerShowsThem() throws Exception {
        SlidingMenuActivity container = open();
        // Selecting the item with id 9002 is expected to start the customisation screen; its
        // intent is read on the next line.
        container.onOptionsItemSelected(new RoboMenuItem(9002));
        Intent intent = shadowOf(container).getNextStartedActivity();
        CustomizationTabsActivity screen = Robolectric.buildActivity(CustomizationTabsActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Without a measure and a layout pass the RecyclerView creates no row views, and
        // findViewHolderForAdapterPosition would return null; the 320 by 470 bounds give the rows
        // used below room to exist.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        // untick Messages (row 2), and drag Notifications before Discussions
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Moves the row at index 3 to index 1 through the wrapped adapter, as a finished drag
        // would. Rows 0,1,2,3 become 0,3,1,2, so the unticked row 2 ends at index 3.
        WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), CustomizationTabAdapter.class).onMoveItem(3, 1);
        // Back is what saves the choices and finishes the screen; the assertions below read what
        // it stored.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());

        // Four rows are saved: the moved row is now at index 1 and the unticked one at index 3,
        // matching the trace above.
        ArrayList<CustomizationTabBean> saved = CustomTabStore.getInstance(screen).getCustomTabs("1001");
        assertEquals(4, saved.size());
        assertEquals(1094, saved.get(1).getTabId());
        assertFalse(saved.get(3).isShowByLocal());
        // The default is true, so an absent key would fail; the flag must have been written as
        // false under this forum id.
        assertFalse(PrefsUtil.getPrefs(screen).getBoolean("isshow_home_moretab1001", true));
        // The container picks up the saved change through main-thread work, so the looper is
        // drained before its tabs are read; the expected list has neither the unticked tab nor
        // More.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Browse,Notifications,Discussions", titles(container));
    }

    @Test
    public void theMoreTabListsTheTabsBetweenItsTipAndConfirmRows() throws Exception {
        SlidingMenuActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.sliding_menu_pager);
        // Index 4 is the fifth tab, More, in the titles asserted by the first test.
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.home_moretab_recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Expected view types by position: one leading row, four rows sharing one type, and one
        // trailing row. The item count is compared first, so an extra or missing row fails.
        int[] types = {3, 1, 1, 1, 1, 2};
        assertEquals(types.length, adapter.getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
    }

    @Test
    public void aForumIdOpensTheFollowedForumAndAnUnknownOneClosesTheContainer() throws Exception {
        // Opens by forum id alone, with no forum object, so the container has to find the id among
        // the followed forums.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("forumId", "1001");
        intent.putExtra("need_get_config", true);
        final SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        idleUntil(() -> !activity.getPages().isEmpty());
        assertEquals("kira", activity.forumStatus.getCurrentUserName());

        // Reuses the same intent with an id that setup never followed; the container finishes
        // during setup instead of showing tabs.
        intent.putExtra("forumId", "2002");
        assertTrue(Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get().isFinishing());
    }
}
