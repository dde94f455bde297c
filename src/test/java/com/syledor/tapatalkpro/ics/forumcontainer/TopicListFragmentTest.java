package com.syledor.tapatalkpro.ics.forumcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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

    private TapatalkForum forum;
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

    private static String ids(TopicListFragment tab) {
        StringBuilder out = new StringBuilder();
        for (Object item : tab.adapter.getItems()) {
            if (item instanceof Topic) out.append(out.length() == 0 ? "" : ",").append(((Topic) item).getId());
        }
        return out.toString();
    }

    private static Topic topic(TopicListFragment tab, String id) {
        for (Object item : tab.adapter.getItems()) {
            if (item instanceof Topic && ((Topic) item).getId().equals(id)) return (Topic) item;
        }
        return null;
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
        final TopicListFragment tab = show(openForum(), 1092);
        // newest reply first, the announcement left out
        assertEquals("104,103,102,101", ids(tab));

        tab.pageSize = 2;
        tab.refresh();
        idleUntil(() -> !tab.loading);
        assertEquals("104,103", ids(tab));
        tab.loadTopics();
        idleUntil(() -> !tab.loading);
        assertEquals("104,103,102,101", ids(tab));
        assertEquals(4, tab.offset);
    }

    @Test
    public void theUnreadTabDropsATopicOnceItIsOpened() throws Exception {
        SlidingMenuActivity container = openForum();
        TopicListFragment tab = show(container, SlidingMenuActivity.TAB_UNREAD);
        assertEquals("104,103,102", ids(tab));
        assertEquals(3, tab.totalCount);

        tab.onCardAction(CardActionName.DiscussionCard_ItemClickAction, topic(tab, "103"), 1);
        Intent started = shadowOf(container).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("103", started.getStringExtra("topic_id"));
        assertEquals("104,102", ids(tab));
    }

    @Test
    public void markReadTellsTheForumAndClearsTheUnreadMark() throws Exception {
        TopicListFragment tab = show(openForum(), SlidingMenuActivity.TAB_UNREAD);
        Topic topic = topic(tab, "103");
        tab.onCardAction(CardActionName.DiscussionCard_MarkRead, topic, 1);
        assertFalse(topic.getNewPost());
        idleUntil(() -> readBy("103").toString().contains("\"2\""));
    }

    @Test
    public void theParticipatedTabCanShowItsUnreadTopicsAlone() throws Exception {
        readBy("102").put("2");
        SlidingMenuActivity container = openForum();
        TopicListFragment tab = show(container, SlidingMenuActivity.TAB_PARTICIPATED);
        assertEquals("104,102", ids(tab));

        RoboMenuItem item = new RoboMenuItem(R.id.show_unread);
        container.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        assertEquals("104", ids(tab));
        assertTrue(PrefsUtil.isShowUnreadOnly(container, "1001"));
        container.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        assertEquals("104,102", ids(tab));
    }

    @Test
    public void aGuestGetsNoUnreadTopicsButTheLatestOnes() throws Exception {
        forum.setUserName(null);
        forum.setPassword(null);
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), new ArrayList<TapatalkForum>(List.of(forum)));
        SlidingMenuActivity container = openForum();
        TopicListFragment unread = show(container, SlidingMenuActivity.TAB_UNREAD);
        assertEquals("[no_permission_view]", unread.adapter.getItems().toString());
        assertEquals("104,103,102,101", ids(show(container, 1092)));
    }
}
