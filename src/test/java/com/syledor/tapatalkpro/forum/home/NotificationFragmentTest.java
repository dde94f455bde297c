/*
 * Tests a forum's Notifications tab. Each test opens the followed forum's SlidingMenuActivity,
 * selects the tab at index 3 and waits for NotificationFragment to list the signed-in account's
 * notifications. The first test builds the session and the followed forum by hand, marks
 * everything read, and checks both the adapter and the notifications stored in StandInServer's
 * state. The second signs in through FromStart and adds twenty notifications so the list spans two
 * pages of twenty, then scrolls to the end to load the rest. Both wait with idleUntil, which
 * drains the main looper until a condition holds or 10 s pass.
 */
package com.syledor.tapatalkpro.forum.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The adapter's items are typed Object, so only NotificationData entries are counted as rows.
     */
    private static int rows(NotificationFragment tab) {
        int n = 0;
        for (Object o : tab.adapter.getItems()) if (o instanceof NotificationData) n++;
        return n;
    }

    @Test
    public void forumTabListsTheForumsNotificationsAndMarksAllRead() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // put returns the stored account object itself, so later reads of it see the changes the
        // server makes after mark-read.
        JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("token", "t-501"), true);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        ArrayList<TapatalkForum> followed = new ArrayList<TapatalkForum>();
        followed.add(forum);
        // The forum becomes the followed list. Removing the cached custom tabs for id 1001 keeps
        // an earlier test's tab layout from being reused.
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), followed);
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("custom_tabs_1001");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // openTapatalkForum only records a start on this activity. The recorded intent then builds
        // the container.
        forum.openTapatalkForum(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        final SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, started).setup().get();
        // The pages, and so the tabs, exist only after the forum has loaded.
        idleUntil(() -> !activity.getPages().isEmpty());
        // Browse, Discussions, Messages, Notifications, More
        ((TabLayout) activity.findViewById(R.id.sliding_menu_tabs)).getTabAt(3).select();
        View pager = activity.findViewById(R.id.sliding_menu_pager);
        // The pager creates the selected page's fragment when it is measured and laid out. The
        // size and the idle that follows must come before the fragment can be found.
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 320, 470);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationFragment tab = null;
        // Keeps the last NotificationFragment the manager holds. One must be present, since the
        // code below reads its adapter.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFragment) tab = (NotificationFragment) f;
        }
        final NotificationFragment shown = tab;
        // Three rows match the three notifications seeded for this account.
        idleUntil(() -> rows(shown) == 3);

        activity.findViewById(R.id.mark_read).performClick();
        // No idling happens between the click and this check, so the adapter must clear the unread
        // flags at once, before the server confirms.
        for (Object o : shown.adapter.getItems()) assertFalse(((NotificationData) o).isUnread());
        JSONArray stored = kira.getJSONArray("notifications");
        // The stored JSON is updated when the mark-read request reaches the server, so it is
        // polled rather than checked once.
        idleUntil(() -> !stored.getJSONObject(0).getBoolean("unread") && !stored.getJSONObject(1).getBoolean("unread"));
        assertEquals(3, stored.length());
    }

    /** The container of ADK Gamers as the Forums tab opens it. */
    @Test
    public void scrollingToTheEndOfTheForumsNotificationsLoadsTheNextPage() throws Exception {
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        // 20 newer notifications of the forum: with the seed's three, more than a page of 20
        JSONArray stored = StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("notifications");
        // i from 4 to 23 adds twenty copies of stored entry 1. Each has its own feed id and title,
        // and a time that grows with i, so Reply 23 has the latest time of the copies.
        for (int i = 4; i <= 23; i++) {
            // Copying through toString gives each entry an independent object. Putting the same
            // JSONObject twenty times would alias them all.
            stored.put(new JSONObject(stored.getJSONObject(1).toString()).put("feed_id", "" + i)
                    .put("title", "Reply " + i).put("time", 1738000300 + i));
        }
        SlidingMenuActivity container = FromStart.signedInForum(home, "kira", "kira-pass");
        // Browse, Discussions, Messages, Notifications, More
        ((TabLayout) container.findViewById(R.id.sliding_menu_tabs)).getTabAt(3).select();
        RecyclerView list = null;
        for (Fragment f : container.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFragment) list = f.getView().findViewById(R.id.recyclerview);
        }
        final RecyclerView shown = list;
        // Layout is redone on each poll so rows get bound for data that has just arrived. Seeing
        // the newest copy means the first page is on screen.
        idleUntil(() -> {
            FromStart.layout(shown);
            return FromStart.texts(shown).contains("1 new reply by tomas in Reply 23");
        });
        // The first page holds 20 of the 23 notifications.
        assertEquals(20, shown.getAdapter().getItemCount());

        // scrolled down to its end, the list gets the page after its last row
        idleUntil(() -> {
            // Scrolling far past the end reaches the last row, which makes the list request the
            // next page. It is repeated on each poll in case rows were not bound yet.
            shown.scrollBy(0, 100000);
            FromStart.layout(shown);
            return FromStart.texts(shown).contains("ruth sent you a message Would you like to moderate the Minecraft forum?");
        });
        assertTrue(FromStart.texts(shown).contains("1 new reply by tomas in Best seed for a survival world?"));
        // The 20 rows of the first page plus the three seeded notifications on the second.
        assertEquals(23, shown.getAdapter().getItemCount());
    }
}
