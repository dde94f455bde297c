/*
 * Robolectric tests of the forum container's topic tabs (latest, unread, participated and
 * discussions) against StandInServer, with kira signed in, or left as a guest, through FromStart
 * helpers. Each test opens a tab and waits until the visible TopicListFragment has finished
 * loading a non-empty first page. It then reads titles by scrolling the RecyclerView one row at a
 * time, since only laid-out rows exist as views. Unread state is set up or checked by reading and
 * editing the read_by arrays of the server's JSON topics directly.
 */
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
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TopicListFragmentTest {

    /**
     * Titles joined with "|" in the order shown() reads them, newest reply first.
     */
    private static final String ALL = "Best seed for a survival world?|Server restart on Friday|Introduce yourself|Forum rules";
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** kira logs in and signs in to the forum from its container, as the tests below start. */
    private static SlidingMenuActivity openForum() throws Exception {
        // Logs kira into the account first, then signs her in to forum 1001 with her forum
        // credentials.
        return FromStart.signedInForum(FromStart.logIn("kira@mail.example", "kira-pass"), "kira", "kira-pass");
    }

    /** Opens the tab (from the sliding menu's sections) and waits for its first page. */
    private static TopicListFragment show(SlidingMenuActivity container, int tabId) throws Exception {
        container.openMenuSection(tabId);
        return shownTab(container);
    }

    /** The topic tab the container shows, once its first page is in. */
    private static TopicListFragment shownTab(SlidingMenuActivity container) throws Exception {
        // A one-element array lets the lambda store its find. A fragment qualifies when its page
        // is the visible one, its adapter exists and it is not loading; a later match in the
        // fragment list overwrites an earlier one.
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

    /**
     * org.json returns the stored array itself, so a put on the result changes the server's topic;
     * the result is null when no topic has the id.
     */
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
        assertEquals(ALL, shown(tab.recyclerView));

        // pages of two: the list, shown down to its end, asks for the next page
        tab.pageSize = 2;
        tab.refresh();
        idleUntil(() -> !tab.loading && tab.offset == 4);
        assertEquals(ALL, shown(tab.recyclerView));
    }

    @Test
    public void theUnreadTabDropsATopicOnceItIsOpened() throws Exception {
        SlidingMenuActivity container = openForum();
        // Three topics are unread for kira, and totalCount counts the same three.
        TopicListFragment tab = show(container, SlidingMenuActivity.TAB_UNREAD);
        assertEquals("Best seed for a survival world?|Server restart on Friday|Introduce yourself", shown(tab.recyclerView));
        assertEquals(3, tab.totalCount);

        // Opening a topic from the unread tab starts ThreadActivity with its id, and the row
        // leaves the list without a refresh.
        FromStart.click(row(tab.recyclerView, "Server restart on Friday"), "Server restart on Friday");
        Intent started = shadowOf(container).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("103", started.getStringExtra("topic_id"));
        assertEquals("Best seed for a survival world?|Introduce yourself", shown(tab.recyclerView));
    }

    @Test
    public void markReadTellsTheForumAndClearsTheUnreadMark() throws Exception {
        TopicListFragment tab = show(openForum(), SlidingMenuActivity.TAB_UNREAD);
        View mark = row(tab.recyclerView, "Server restart on Friday").findViewById(R.id.markread_icon);
        assertTrue(mark.isShown());
        mark.performClick();
        // The array's JSON text contains "2" with quotes only once kira's id is stored in read_by
        // as a string.
        idleUntil(() -> readBy("103").toString().contains("\"2\""));
        assertFalse(row(tab.recyclerView, "Server restart on Friday").findViewById(R.id.markread_icon).isShown());
    }

    @Test
    public void theParticipatedTabCanShowItsUnreadTopicsAlone() throws Exception {
        // Topic 102 is marked read for kira on the server between logging in and signing in to the
        // forum, so the participated tab loads it as read.
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        readBy("102").put("2");
        SlidingMenuActivity container = FromStart.signedInForum(home, "kira", "kira-pass");
        TopicListFragment tab = show(container, SlidingMenuActivity.TAB_PARTICIPATED);
        assertEquals("Best seed for a survival world?|Introduce yourself", shown(tab.recyclerView));

        // Selecting show_unread filters the list to unread topics and stores the choice for forum
        // 1001; selecting it again shows all topics again.
        RoboMenuItem item = new RoboMenuItem(R.id.show_unread);
        container.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        assertEquals("Best seed for a survival world?", shown(tab.recyclerView));
        assertTrue(PrefsUtil.isShowUnreadOnly(container, "1001"));
        container.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        assertEquals("Best seed for a survival world?|Introduce yourself", shown(tab.recyclerView));
    }

    @Test
    public void aGuestGetsNoUnreadTopicsButTheLatestOnes() throws Exception {
        // openForum without signing in to the forum leaves kira a guest there, so the unread tab
        // shows only the permission message while the latest tab lists every topic.
        SlidingMenuActivity container = FromStart.openForum(FromStart.logIn("kira@mail.example", "kira-pass"));
        idleUntil(() -> !container.getPages().isEmpty());
        TopicListFragment unread = show(container, SlidingMenuActivity.TAB_UNREAD);
        // Lays the list out so texts reads the rendered rows.
        FromStart.layout(unread.recyclerView);
        assertEquals("[You have no permission to see this.]", FromStart.texts(unread.recyclerView).toString());
        assertEquals(ALL, shown(show(container, 1092).recyclerView));
    }

    @Test
    public void theDiscussionsTabShowsTheLatestTopicsAndOpensOneFromItsRow() throws Exception {
        SlidingMenuActivity container = FromStart.openForum(FromStart.logIn("kira@mail.example", "kira-pass"));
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
