package com.syledor.tapatalkpro.ics.forumcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TopicListFragmentTest {

    private static final String ALL = "Best seed for a survival world?|Server restart on Friday|Introduce yourself|Forum rules";
    private TapatalkForum forum;
    private final List<ActivityController<SlidingMenuActivity>> opened = new ArrayList<>();

    @After
    public void closeTheContainers() {
        // a container left open stays on the event bus and would take the next test's events
        for (ActivityController<SlidingMenuActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** The forum followed by kira with her forum account, as the tests below start. */
    private void followTheForumAsKira() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        Field followedForums = ForumManager.class.getDeclaredField("followed");
        followedForums.setAccessible(true);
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
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), followed);
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        cache.remove("custom_tabs_1001");
        for (String tab : new String[]{"UNREADTAB", "TIMELINETAB", "PARTICIPATEDTAB"}) {
            cache.remove("http://forum.adkgamers.example" + "HOME_" + tab + "_CACHE" + "2");
        }
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SlidingMenuActivity openForum() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("forum", forum);
        ActivityController<SlidingMenuActivity> controller = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup();
        opened.add(controller);
        final SlidingMenuActivity container = controller.get();
        idleUntil(() -> !container.getPages().isEmpty());
        return container;
    }

    /** Opens the tab (from the sliding menu's sections) and waits for its first page. */
    private static TopicListFragment show(SlidingMenuActivity container, int tabId) throws Exception {
        container.openMenuSection(tabId);
        return shownTab(container);
    }

    /** The topic tab the container shows, once its first page is in. */
    private static TopicListFragment shownTab(SlidingMenuActivity container) throws Exception {
        final TopicListFragment[] shown = new TopicListFragment[1];
        idleUntil(() -> {
            for (Fragment f : container.getSupportFragmentManager().getFragments()) {
                if (f instanceof TopicListFragment && f.isMenuVisible() && ((TopicListFragment) f).adapter != null
                        && !((TopicListFragment) f).loading) {
                    shown[0] = (TopicListFragment) f;
                }
            }
            return shown[0] != null && !shown[0].adapter.getItems().isEmpty();
        });
        return shown[0];
    }

    /** The titles of the rows that the tab's list shows, scrolled through from the top as a user does. */
    static String shown(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            FromStart.layout(list);
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView title = row == null ? null : (TextView) row.findViewById(R.id.card_title_content_layout_titleview);
            if (title != null && title.isShown()) out.append(out.length() == 0 ? "" : "|").append(title.getText());
        }
        return out.toString();
    }

    /** The shown row of the topic with this title, laid out at the top of the list. */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            FromStart.layout(list);
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && FromStart.find(row, title) != null) return row;
        }
        throw new AssertionError(title + " is not shown");
    }

    private static JSONArray readBy(String topicId) throws Exception {
        JSONArray topics = StandInServer.forum("forum.adkgamers.example").getJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            JSONObject t = topics.getJSONObject(i);
            if (t.getString("id").equals(topicId)) return t.getJSONArray("read_by");
        }
        return null;
    }

    @Test
    public void theTopicsTabPagesThroughTheLatestTopics() throws Exception {
        followTheForumAsKira();
        final TopicListFragment tab = show(openForum(), 1092);
        // newest reply first, the announcement left out
        assertEquals(ALL, shown(tab.recyclerView));

        // pages of two: the list, shown down to its end, asks for the next page
        tab.pageSize = 2;
        tab.refresh();
        idleUntil(() -> !tab.loading && tab.offset == 4);
        assertEquals(ALL, shown(tab.recyclerView));
    }

    @Test
    public void theUnreadTabDropsATopicOnceItIsOpened() throws Exception {
        followTheForumAsKira();
        SlidingMenuActivity container = openForum();
        TopicListFragment tab = show(container, SlidingMenuActivity.TAB_UNREAD);
        assertEquals("Best seed for a survival world?|Server restart on Friday|Introduce yourself", shown(tab.recyclerView));
        assertEquals(3, tab.totalCount);

        FromStart.click(row(tab.recyclerView, "Server restart on Friday"), "Server restart on Friday");
        Intent started = shadowOf(container).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("103", started.getStringExtra("topic_id"));
        assertEquals("Best seed for a survival world?|Introduce yourself", shown(tab.recyclerView));
    }

    @Test
    public void markReadTellsTheForumAndClearsTheUnreadMark() throws Exception {
        followTheForumAsKira();
        TopicListFragment tab = show(openForum(), SlidingMenuActivity.TAB_UNREAD);
        View mark = row(tab.recyclerView, "Server restart on Friday").findViewById(R.id.markread_icon);
        assertTrue(mark.isShown());
        mark.performClick();
        idleUntil(() -> readBy("103").toString().contains("\"2\""));
        assertFalse(row(tab.recyclerView, "Server restart on Friday").findViewById(R.id.markread_icon).isShown());
    }

    @Test
    public void theParticipatedTabCanShowItsUnreadTopicsAlone() throws Exception {
        followTheForumAsKira();
        readBy("102").put("2");
        SlidingMenuActivity container = openForum();
        TopicListFragment tab = show(container, SlidingMenuActivity.TAB_PARTICIPATED);
        assertEquals("Best seed for a survival world?|Introduce yourself", shown(tab.recyclerView));

        RoboMenuItem item = new RoboMenuItem(R.id.show_unread);
        container.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        assertEquals("Best seed for a survival world?", shown(tab.recyclerView));
        assertTrue(PrefsUtil.isShowUnreadOnly(container, "1001"));
        container.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        assertEquals("Best seed for a survival world?|Introduce yourself", shown(tab.recyclerView));
    }

    @Test
    public void aGuestGetsNoUnreadTopicsButTheLatestOnes() throws Exception {
        followTheForumAsKira();
        forum.setUserName(null);
        forum.setPassword(null);
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), new ArrayList<TapatalkForum>(List.of(forum)));
        SlidingMenuActivity container = openForum();
        TopicListFragment unread = show(container, SlidingMenuActivity.TAB_UNREAD);
        FromStart.layout(unread.recyclerView);
        assertEquals("[You have no permission to see this.]", FromStart.texts(unread.recyclerView).toString());
        assertEquals(ALL, shown(show(container, 1092).recyclerView));
    }

    @Test
    public void theDiscussionsTabShowsTheLatestTopicsAndOpensOneFromItsRow() throws Exception {
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        FromStart.selectTab(home, AccountEntryActivity.TAB_FORUMS);
        View forums = home.findViewById(R.id.content);
        FromStart.idleUntil(() -> {
            FromStart.layout(forums);
            return FromStart.find(forums, "ADK Gamers") != null;
        });
        FromStart.click(forums, "ADK Gamers");
        SlidingMenuActivity container = Robolectric.buildActivity(SlidingMenuActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        FromStart.idleUntil(() -> !container.getPages().isEmpty());
        TabLayout tabs = container.findViewById(R.id.sliding_menu_tabs);
        // Browse, Discussions, …
        tabs.getTabAt(1).select();
        RecyclerView list = shownTab(container).recyclerView;
        assertEquals(ALL, shown(list));

        FromStart.click(row(list, "Introduce yourself"), "Introduce yourself");
        Intent started = shadowOf(container).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("102", started.getStringExtra("topic_id"));
    }
}
