package com.syledor.tapatalkpro.directory.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NotificationTabFragmentTest {

    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("token", "t-501"), true);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        ArrayList<TapatalkForum> followed = new ArrayList<TapatalkForum>();
        followed.add(forum);
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), followed);
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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
        for (Object o : list.adapter.getItems()) if (o instanceof NotificationData) rows.add((NotificationData) o);
        return rows;
    }

    private static JSONObject stored(String feedId) throws Exception {
        JSONArray all = StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("feed_id").equals(feedId)) return all.getJSONObject(i);
        }
        return null;
    }

    private static AccountEntryActivity openNotificationsTab() {
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(AccountEntryActivity.TAB_NOTIFICATIONS).select();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tabListsYouAndSubscriptionsWithBadgeAndMarksAllRead() throws Exception {
        AccountEntryActivity activity = openNotificationsTab();
        NotificationYouFragment you = find(activity, NotificationYouFragment.class);
        SubscriptionNotificationFragment sub = find(activity, SubscriptionNotificationFragment.class);
        idleUntil(() -> rows(you).size() == 2 && rows(sub).size() == 1);
        assertEquals("like", rows(you).get(0).getNotificationType());
        assertEquals("pm", rows(you).get(1).getNotificationType());
        assertEquals("Best seed for a survival world?", rows(sub).get(0).getTitle());
        // two of kira's three notifications are unread
        assertEquals(2, PrefsUtil.getPrefs(activity).getInt("notification_badgenumber", 0));

        activity.findViewById(R.id.mark_notifications_all_read).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (NotificationData row : rows(you)) assertFalse(row.isUnread());
        assertFalse(rows(sub).get(0).isUnread());
    }

    @Test
    public void tapMarksReadAndOpensTheTopicOrMessage() throws Exception {
        AccountEntryActivity activity = openNotificationsTab();
        NotificationYouFragment you = find(activity, NotificationYouFragment.class);
        SubscriptionNotificationFragment sub = find(activity, SubscriptionNotificationFragment.class);
        idleUntil(() -> rows(you).size() == 2 && rows(sub).size() == 1);

        sub.dataHelper.onNotificationSelected(rows(sub).get(0));
        idleUntil(() -> !stored("2").getBoolean("unread"));
        assertEquals(1, PrefsUtil.getPrefs(activity).getInt("notification_badgenumber", 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());

        you.dataHelper.onNotificationSelected(rows(you).get(1));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMContentActivity.class.getName(), started.getComponent().getClassName());
    }
}
