/*
 * Robolectric tests log in from the start screen through FromStart, open the Notifications tab and
 * check the rows its child fragments load from StandInServer, the unread badge in prefs, and what
 * a tapped row opens. find looks up NotificationYouFragment or SubscriptionNotificationFragment
 * among NotificationTabFragment's children, and rows filters an adapter down to its
 * NotificationData items. stored reads a notification back from the server's first account by feed
 * id, so tests can seed it or poll it. Loads finish in the background, so every check polls with
 * idleUntil.
 */
package com.syledor.tapatalkpro.directory.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NotificationTabFragmentTest {

    /**
     * Polls for up to 10 s in 20 ms steps, idling the main looper each round so results posted
     * from background work are applied.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Only children of NotificationTabFragment are searched, and the first of the type is
     * returned. When none is found the test fails instead of getting null.
     */
    private static <T extends Fragment> T find(AccountEntryActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationTabFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<NotificationData> rows(NotificationListFragment list) {
        List<NotificationData> rows = new ArrayList<>();
        // Non-NotificationData adapter items are skipped; the rest keep adapter order.
        for (Object o : list.adapter.getItems()) if (o instanceof NotificationData) rows.add((NotificationData) o);
        return rows;
    }

    private static JSONObject stored(String feedId) throws Exception {
        // Returns the server-side object by feed id, or null when no notification has that id.
        JSONArray all = StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("feed_id").equals(feedId)) return all.getJSONObject(i);
        }
        return null;
    }

    /** kira logs in from the start and opens the Notifications tab. */
    private static AccountEntryActivity openNotificationsTab() throws Exception {
        AccountEntryActivity activity = FromStart.logIn("kira@mail.example", "kira-pass");
        FromStart.selectTab(activity, AccountEntryActivity.TAB_NOTIFICATIONS);
        return activity;
    }

    @Test
    public void tabListsYouAndSubscriptionsWithBadgeAndMarksAllRead() throws Exception {
        AccountEntryActivity activity = openNotificationsTab();
        NotificationYouFragment you = find(activity, NotificationYouFragment.class);
        SubscriptionNotificationFragment sub = find(activity, SubscriptionNotificationFragment.class);
        // The three seeded notifications split into 2 rows on the personal list and 1 on
        // subscriptions.
        idleUntil(() -> rows(you).size() == 2 && rows(sub).size() == 1);
        assertEquals("like", rows(you).get(0).getNotificationType());
        assertEquals("pm", rows(you).get(1).getNotificationType());
        assertEquals("Best seed for a survival world?", rows(sub).get(0).getTitle());
        // two of kira's three notifications are unread
        assertEquals(2, PrefsUtil.getPrefs(activity).getInt("notification_badgenumber", 0));

        // The shown rows are checked after a single idle, without waiting for the server.
        activity.findViewById(R.id.mark_notifications_all_read).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (NotificationData row : rows(you)) assertFalse(row.isUnread());
        assertFalse(rows(sub).get(0).isUnread());
    }

    @Test
    public void thePmNotificationOpensItsMessageOnceSignedInToTheForum() throws Exception {
        // kira signs in to the forum once, on its feed's header
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        FromStart.signedInForum(home, "kira", "kira-pass");

        FromStart.selectTab(home, AccountEntryActivity.TAB_NOTIFICATIONS);
        View list = find(home, NotificationYouFragment.class).getView();
        // The row is matched by its whole shown text: sender, verb and message title.
        String row = "ruth sent you a message Would you like to moderate the Minecraft forum?";
        idleUntil(() -> {
            FromStart.layout(list);
            return FromStart.find(list, row) != null;
        });
        FromStart.click(list, row);
        // The started intent is built into a PMContentActivity so the loaded message texts can be
        // read.
        PMContentActivity pm = Robolectric.buildActivity(PMContentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idleUntil(() -> FromStart.texts(pm).size() > 2);
        // The last three texts are the subject, the from-to line and the body.
        assertEquals(Arrays.asList("Moderator role", "From ruth to kira", "Would you like to moderate the Minecraft forum?"),
                FromStart.texts(pm).subList(FromStart.texts(pm).size() - 3, FromStart.texts(pm).size()));
    }

    @Test
    public void theActivationNotificationSaysTheEmailIsConfirmed() throws Exception {
        AccountEntryActivity home = FromStart.logIn("tomas@mail.example", "tomas-pass");
        FromStart.selectTab(home, AccountEntryActivity.TAB_NOTIFICATIONS);
        View list = find(home, NotificationYouFragment.class).getView();
        String row = "Your account tomas@mail.example is activated.";
        idleUntil(() -> {
            FromStart.layout(list);
            return FromStart.find(list, row) != null;
        });
        FromStart.click(list, row);
        // The activation row opens a dialog, not an activity.
        assertEquals("Your email is confirmed.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void tapMarksReadAndOpensTheTopicOrMessage() throws Exception {
        AccountEntryActivity activity = FromStart.logIn("kira@mail.example", "kira-pass");
        // Feed 2 gets a post id before the tab loads, so the opened thread can carry it.
        stored("2").put("pid", "1007");
        FromStart.selectTab(activity, AccountEntryActivity.TAB_NOTIFICATIONS);
        NotificationYouFragment you = find(activity, NotificationYouFragment.class);
        SubscriptionNotificationFragment sub = find(activity, SubscriptionNotificationFragment.class);
        idleUntil(() -> rows(you).size() == 2 && rows(sub).size() == 1);

        // onNotificationSelected is called directly instead of tapping the row.
        sub.dataHelper.onNotificationSelected(rows(sub).get(0));
        idleUntil(() -> !stored("2").getBoolean("unread"));
        // Marking one of the two unread as read drops the badge from 2 to 1.
        assertEquals(1, PrefsUtil.getPrefs(activity).getInt("notification_badgenumber", 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());
        // the unread notification opens at its post
        assertEquals("1007", started.getStringExtra("post_id"));

        // The second row of the personal list is the pm notification.
        you.dataHelper.onNotificationSelected(rows(you).get(1));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMContentActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aChatInviteToARoomSaysTomasAddedYouToIt() throws Exception {
        // a chat invite row says the user was added to the room, not made a moderator
        AccountEntryActivity start = FromStart.launch();
        // The invite is added after launch but before log-in, so the first load already includes
        // it.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("notifications").put(new JSONObject()
                .put("feed_id", "4").put("type", "chat_invite").put("room_id", "77").put("room_name", "Minecraft builders")
                .put("title", "Minecraft builders").put("time", 1738000400).put("unread", true)
                .put("users", new JSONArray().put(new JSONObject().put("uid", "3").put("au_id", 502).put("username", "tomas").put("avatar", ""))));
        AccountEntryActivity home = FromStart.logIn(start, "kira@mail.example", "kira-pass");
        FromStart.selectTab(home, AccountEntryActivity.TAB_NOTIFICATIONS);
        View list = find(home, NotificationYouFragment.class).getView();
        idleUntil(() -> {
            FromStart.layout(list);
            return FromStart.texts(list).toString().contains("Minecraft builders");
        });
        // The whole list of texts is the failure message, so a wrongly worded row shows what was
        // actually shown.
        assertTrue(FromStart.texts(list).toString(), FromStart.texts(list).contains("tomas added you to Minecraft builders"));
    }
}
