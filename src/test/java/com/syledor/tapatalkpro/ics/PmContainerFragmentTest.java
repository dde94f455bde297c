/*
 * Robolectric test that opens the forum's messages tab as the forums list does and checks the
 * inbox and sent lists against StandInServer's messages. Before each test, the setup resets the
 * server and clears the followed forums ForumManager holds in memory, as well as any loaded status
 * of forum 1001. It then registers kira's account as the one followed forum and drops the cached
 * custom tabs of forum 1001, so the tab layout is fetched again. The test seeds a sent message
 * into the server's JSON before opening and waits on the main looper until each box's list fills.
 */
package com.syledor.tapatalkpro.ics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PmContainerFragmentTest {

    private TapatalkForum forum;

    @Before
    public void followTheForumAsKira() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // a new run: no followed forums held in memory, no loaded status of the forum (earlier tests leave both)
        Field followedForums = ForumManager.class.getDeclaredField("followed");
        followedForums.setAccessible(true);
        followedForums.set(null, null);
        // Without this, opening the forum could reuse a status loaded by an earlier test instead
        // of signing kira in again.
        ForumStatusManager.getInstance().removeForumStatus(1001);
        forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        ArrayList<TapatalkForum> followed = new ArrayList<TapatalkForum>();
        followed.add(forum);
        // syncForums receives a one-element list, kira's account on forum 1001.
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), followed);
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("custom_tabs_1001");
    }

    /**
     * Polls every 20 ms, running pending main-looper tasks between checks, and fails after 10 s.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the forum as the forums tab does and goes to its messages tab. */
    private PmContainerFragment openMessagesTab() throws Exception {
        // A plain activity hosts openTapatalkForum; the activity it starts is read back from the
        // shadow and then built with that same intent.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        forum.openTapatalkForum(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        final SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, started).setup().get();
        idleUntil(() -> !activity.getPages().isEmpty());
        // Finds the page whose tab id is 1093; the last match wins, and index stays -1 when no
        // page has that id.
        int index = -1;
        for (int i = 0; i < activity.getPages().size(); i++) {
            if (activity.getPages().get(i).getTabId() == 1093) index = i;
        }
        ((ViewPager) activity.findViewById(R.id.sliding_menu_pager)).setCurrentItem(index);
        // Idling after the page switch lets the pager create the page's fragment before the
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PmContainerFragment) return (PmContainerFragment) fragment;
        }
        throw new AssertionError("no messages tab");
    }

    /**
     * Throws if the fragment has no view yet, so callers first wait for getView to be non-null.
     */
    private static ListView list(Fragment box) {
        return (ListView) box.getView().findViewById(R.id.pm_list);
    }

    /**
     * Builds a fresh row with a null convertView, so it reflects the adapter's current data.
     */
    private static TextView row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return (TextView) row.findViewById(id);
    }

    @Test
    public void theInboxListsReceivedMessagesUnreadInBoldAndTheSentTabTheSentOnes() throws Exception {
        // Message 5001 goes from user 2 to user 3 and has an empty read_by list; it is a message
        // kira sent to tomas, so it must show only in the sent box.
        JSONObject sent = new JSONObject().put("id", "5001").put("from", "2").put("to", new JSONArray().put("3"))
                .put("time", 1737600000L).put("subject", "Server restart").put("content", "Tonight at ten.")
                .put("read_by", new JSONArray());
        StandInServer.forum("forum.adkgamers.example").getJSONArray("messages").put(sent);

        final PmContainerFragment tab = openMessagesTab();
        // The inbox holds one row, the seeded message 5000 from ruth; bold text marks it as unread
        // for kira.
        idleUntil(() -> tab.inboxFragment.getView() != null && list(tab.inboxFragment).getCount() == 1);
        assertEquals("ruth", row(list(tab.inboxFragment), 0, android.R.id.text1).getText().toString());
        assertEquals(Typeface.BOLD, row(list(tab.inboxFragment), 0, android.R.id.text1).getTypeface().getStyle());
        assertEquals("Moderator role", row(list(tab.inboxFragment), 0, android.R.id.text2).getText().toString());
        // Tapping the row starts PMContentActivity with the message serialized as the pm extra.
        list(tab.inboxFragment).performItemClick(null, 0, 0);
        Intent read = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(PMContentActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("5000", ((PrivateMessage) read.getSerializableExtra("pm")).getMsgId());

        // The sendbox button switches the pager to page 1 and shows the recipient as "To: tomas"
        // with the subject below it.
        tab.getView().findViewById(R.id.sendbox).performClick();
        idleUntil(() -> tab.sendboxFragment.getView() != null && list(tab.sendboxFragment).getCount() == 1);
        assertEquals(1, tab.viewPager.getCurrentItem());
        assertEquals("To: tomas", row(list(tab.sendboxFragment), 0, android.R.id.text1).getText().toString());
        assertEquals("Server restart", row(list(tab.sendboxFragment), 0, android.R.id.text2).getText().toString());
    }
}
