/*
 * Tests the who's-online section of a forum's SlidingMenuActivity. Each test opens the container
 * for forum 1001, opens the section and waits until WhoOnlineFragment has its first page. The
 * tests then page through the online members in pages of two, page a forum whose one reply holds
 * every online user from the list the client already has, and show a guest the lock when the forum
 * hides the list. Before each test, reflection clears ForumManager's static followed field and the
 * cached status is removed. After each test, every container opened is destroyed, so nothing
 * carries over between tests.
 */
package com.syledor.tapatalkpro.forum.home.whosonline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WhoOnlineFragmentTest {

    private TapatalkForum forum;
    /**
     * Each controller built by open is recorded here so closeTheContainers can take it through
     * pause, stop and destroy.
     */
    private final List<ActivityController<SlidingMenuActivity>> opened = new ArrayList<>();

    @After
    public void closeTheContainers() {
        // a container left open stays on the event bus and would take the next test's events
        for (ActivityController<SlidingMenuActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Before
    public void followTheForumAsKira() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // followed is static, so setting it to null drops any list an earlier test loaded.
        // syncForums below then stores a fresh one.
        Field followedForums = ForumManager.class.getDeclaredField("followed");
        followedForums.setAccessible(true);
        followedForums.set(null, null);
        // Otherwise a status cached under 1001 by an earlier test would be reused, and config
        // loading and sign-in would be skipped.
        ForumStatusManager.getInstance().removeForumStatus(1001);
        forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        ArrayList<TapatalkForum> followed = new ArrayList<TapatalkForum>();
        followed.add(forum);
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), followed);
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("custom_tabs_1001");
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the forum and its who's-online section from the sliding menu; waits for the first page. */
    private WhoOnlineFragment open(SlidingMenuActivity[] host) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("forum", forum);
        ActivityController<SlidingMenuActivity> controller = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup();
        opened.add(controller);
        final SlidingMenuActivity container = controller.get();
        host[0] = container;
        idleUntil(() -> !container.getPages().isEmpty());
        container.openMenuSection(SlidingMenuActivity.TAB_WHO_ONLINE);
        final WhoOnlineFragment[] shown = new WhoOnlineFragment[1];
        // The fragments are scanned on each poll because the section's fragment is added after
        // openMenuSection. It counts as ready once its adapter exists and no page is loading.
        idleUntil(() -> {
            for (Fragment f : container.getSupportFragmentManager().getFragments()) {
                if (f instanceof WhoOnlineFragment && ((WhoOnlineFragment) f).adapter != null) shown[0] = (WhoOnlineFragment) f;
            }
            return shown[0] != null && !shown[0].isLoadingMore;
        });
        return shown[0];
    }

    /**
     * Joins the rows with commas: members by their forum username, any other item such as the
     * count header by its own string.
     */
    private static String rows(WhoOnlineFragment tab) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tab.adapter.getCount(); i++) {
            Object item = tab.adapter.getItem(i);
            out.append(i == 0 ? "" : ",").append(item instanceof UserBean ? ((UserBean) item).getForumUsername() : item);
        }
        return out.toString();
    }

    /** Refreshes with pages of two; the list asks for the next page while its end is in view. */
    private static void refreshInPagesOfTwo(final WhoOnlineFragment tab) throws Exception {
        // pageSize is set before refresh so the reload asks for two members at a time. Three
        // members then need pages 1 and 2.
        tab.pageSize = 2;
        tab.refresh();
        idleUntil(() -> tab.isLoadComplete && !tab.isLoadingMore);
    }

    @Test
    public void theOnlineMembersComePageByPageAndOpenTheirProfile() throws Exception {
        SlidingMenuActivity[] host = new SlidingMenuActivity[1];
        WhoOnlineFragment tab = open(host);
        // kira is online too once signed in
        assertEquals("People online (3),ruth,tomas,kira", rows(tab));

        refreshInPagesOfTwo(tab);
        // Three members at two per page take two pages, and the rows end up the same as before the
        // refresh.
        assertEquals(2, tab.pageNumber);
        assertEquals("People online (3),ruth,tomas,kira", rows(tab));

        tab.onItemClick(tab.listView, null, 2, 2);
        Intent profile = shadowOf(host[0]).getNextStartedActivity();
        assertEquals("tomas", profile.getStringExtra("iconusername"));
    }

    @Test
    public void aForumThatSendsEveryoneAtOnceIsPagedFromTheHeldList() throws Exception {
        JSONObject stored = StandInServer.forum("forum.adkgamers.example");
        // With this flag off, one reply carries every online user. The 21 users added below plus
        // the three already online make 24.
        stored.getJSONObject("config").put("advanced_online_users", false);
        // Ids 100 to 120 add 21 users, and each is also marked online.
        for (int id = 100; id < 121; id++) {
            stored.getJSONArray("users").put(new JSONObject().put("id", "" + id).put("name", "user" + id).put("email", "user" + id + "@mail.example"));
            stored.getJSONArray("online").put("" + id);
        }
        SlidingMenuActivity[] host = new SlidingMenuActivity[1];
        WhoOnlineFragment tab = open(host);
        // 21 rows: the header and the first 20 of the held members.
        assertEquals(21, tab.adapter.getCount());
        // the list's end comes into view
        int rows = tab.listView.getAdapter().getCount();
        // Calls the scroll listener directly with first visible 0 and a visible count equal to the
        // total, as if every row were on screen.
        shadowOf(tab.listView).getOnScrollListener().onScroll(tab.listView, 0, rows, rows);
        idleUntil(() -> tab.isLoadComplete && !tab.isLoadingMore);
        // one reply held all 24 (kira signed in last); they are shown 20 at a time, the second page from the held list
        assertEquals(2, tab.pageNumber);
        // The header plus all 24 members once the second page adds the last four.
        assertEquals(25, tab.adapter.getCount());
        assertEquals("kira", ((UserBean) tab.adapter.getItem(24)).getForumUsername());
    }

    @Test
    public void aGuestOfAForumThatHidesItSeesTheLock() throws Exception {
        // Hides the list from guests. Clearing the credentials and syncing again makes the forum
        // load as a guest.
        StandInServer.forum("forum.adkgamers.example").getJSONObject("config").put("guest_whosonline", false);
        forum.setUserName(null);
        forum.setPassword(null);
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), new ArrayList<TapatalkForum>(java.util.List.of(forum)));
        SlidingMenuActivity[] host = new SlidingMenuActivity[1];
        WhoOnlineFragment tab = open(host);
        // A single row of view type 5, the lock this test expects a guest to see.
        assertEquals(1, tab.adapter.getCount());
        assertEquals(5, tab.adapter.getItemViewType(0));
    }
}
