package com.syledor.tapatalkpro.directory.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.tapatalk.adkgamerscom.R;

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
public class HomeMessageFragmentTest {

    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        SubforumCache.getMessageDao().deleteAll();
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t1"), true);
    }

    /** The account follows forum 1001 signed in as this forum user. */
    private static void follow(String user) throws Exception {
        // replaces the forum's status of an earlier test
        com.syledor.tapatalkpro.forum.thread.StandInSession.signIn(user);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName(user);
        forum.setPassword(user + "-pass");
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

    private static AccountEntryActivity openMessagesTab() {
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(AccountEntryActivity.TAB_MESSAGES).select();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Fragment> T find(AccountEntryActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeMessageFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<CachedChatRoom> rows(List<Object> items) {
        List<CachedChatRoom> rows = new ArrayList<>();
        for (Object o : items) if (o instanceof CachedChatRoom) rows.add((CachedChatRoom) o);
        return rows;
    }

    @Test
    public void inboxShowsTheForumsMessageAndConversationAndOpensThem() throws Exception {
        follow("kira");
        HomeMessageFragment.saveLastVisitPosition(RuntimeEnvironment.getApplication(), 0);
        AccountEntryActivity activity = openMessagesTab();
        InboxFragment inbox = find(activity, InboxFragment.class);
        idleUntil(() -> rows(inbox.items).size() == 2);
        // newest first: the conversation's last message (1737700000) is after the message (1737500000)
        CachedChatRoom conversation = rows(inbox.items).get(0);
        assertEquals(0, conversation.getMsgType());
        assertEquals("Friday event", conversation.getSubject());
        assertTrue(conversation.hasNewPost());
        assertEquals("Moderator role", rows(inbox.items).get(1).getSubject());
        assertEquals(1, rows(inbox.items).get(1).getUnreadCount());
        inbox.startAccountTask();
        idleUntil(() -> "Messages (2)".equals(((TabLayout) activity.findViewById(R.id.tabs))
                .getTabAt(AccountEntryActivity.TAB_MESSAGES).getText().toString()));

        inbox.onItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMContentActivity.class.getName(), started.getComponent().getClassName());
        PMContentActivity pm = Robolectric.buildActivity(PMContentActivity.class, started).setup().get();
        idleUntil(() -> ((TextView) pm.findViewById(R.id.message_read_body)).getText().length() > 0);
        assertEquals("Would you like to moderate the Minecraft forum?",
                ((TextView) pm.findViewById(R.id.message_read_body)).getText().toString());
        assertEquals("From ruth to kira", ((TextView) pm.findViewById(R.id.message_read_info)).getText().toString());

        inbox.onItemClick(0);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TkConversationActivity.class.getName(), started.getComponent().getClassName());
        TkConversationActivity conv = Robolectric.buildActivity(TkConversationActivity.class, started).setup().get();
        idleUntil(() -> ((TextView) conv.findViewById(R.id.message_read_body)).getText().length() > 0);
        String body = ((TextView) conv.findViewById(R.id.message_read_body)).getText().toString();
        assertTrue(body, body.contains("Who joins the build contest on Friday?") && body.contains("Count me in."));
        // reading marked it read for kira on the forum
        assertTrue(StandInServer.state().getJSONArray("forums").getJSONObject(0).getJSONArray("conversations")
                .getJSONObject(0).getJSONArray("read_by").toString().contains("\"2\""));
    }

    @Test
    public void sendBoxShowsSentMessagesAndDeletesOne() throws Exception {
        follow("ruth");
        HomeMessageFragment.saveLastVisitPosition(RuntimeEnvironment.getApplication(), 1);
        AccountEntryActivity activity = openMessagesTab();
        SendBoxFragment sent = find(activity, SendBoxFragment.class);
        idleUntil(() -> rows(sent.items).size() == 1 && !sent.refreshing);
        CachedChatRoom row = rows(sent.items).get(0);
        assertEquals("Moderator role", row.getSubject());
        assertEquals("kira", row.getUserNames().get(0));
        assertEquals(20, sent.pageOffset);

        // the delete dialog's 'yes', as onItemLongClick builds it
        sent.onItemLongClick(0);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sent.items.size());
        idleUntil(() -> StandInServer.state().getJSONArray("forums").getJSONObject(0).getJSONArray("messages")
                .getJSONObject(0).has("deleted_by"));
        assertEquals(0, SubforumCache.getMessageDao().queryBuilder()
                .where(com.syledor.tapatalkpro.cache.MessageDao.Properties.MsgType.eq(3)).count());
    }
}
