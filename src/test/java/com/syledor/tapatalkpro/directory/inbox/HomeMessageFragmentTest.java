/*
 * Tests the Messages tab of AccountEntryActivity against StandInServer. InboxFragment is expected
 * to merge forum conversations and private messages with chat rooms into CachedChatRoom rows,
 * newest first, while SendBoxFragment lists sent messages. signIn saves a session and clears the
 * message cache, follow syncs forum 1001 signed in as a given forum user, and openInbox combines
 * both with extra chat rooms and waits for the rows. Other tests drive the app from its start
 * screen through FromStart, logging accounts in and reading the texts shown. idleUntil runs the
 * main looper while the results of background work arrive.
 */
package com.syledor.tapatalkpro.directory.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.google.firebase.database.g;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.ChatRoomInfoActivity;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeMessageFragmentTest {

    /** kira's account signed in on this device. */
    private static void signIn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // Clearing the message DAO means the row counts below start from what the server returns,
        // not from rows already cached on the device.
        SubforumCache.getMessageDao().deleteAll();
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("token", "t1").put("confirmed", true), true);
    }

    /** The account follows forum 1001 signed in as this forum user. */
    private static void follow(String user) throws Exception {
        // replaces the forum's status of an earlier test
        com.syledor.tapatalkpro.forum.thread.StandInSession.signIn(user);
        // the token the server gave kira's account
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t1");
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName(user);
        // The password is the forum user name with -pass appended, so a user named u signs in with
        // u-pass.
        forum.setPassword(user + "-pass");
        ArrayList<TapatalkForum> followed = new ArrayList<TapatalkForum>();
        followed.add(forum);
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), followed);
    }

    /**
     * Polls done every 20 ms, running queued main-looper tasks in between, and throws an
     * AssertionError after 10 seconds.
     */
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
        // Running the looper carries out the work posted by the tab selection, so the child
        // fragments exist before find looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Searches only the children of HomeMessageFragment; if no child matches it throws, so a
     * missing page fails the test here rather than later with a null.
     */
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

    /**
     * items may hold objects other than CachedChatRoom; only those rows are counted and compared.
     */
    private static List<CachedChatRoom> rows(List<Object> items) {
        List<CachedChatRoom> rows = new ArrayList<>();
        for (Object o : items) if (o instanceof CachedChatRoom) rows.add((CachedChatRoom) o);
        return rows;
    }

    /**
     * opened is a one-element array through which the caller also receives the activity, alongside
     * the returned inbox.
     */
    private static InboxFragment openInbox(AccountEntryActivity[] opened, JSONObject... rooms) throws Exception {
        signIn();
        follow("kira");
        for (JSONObject room : rooms) StandInServer.state().getJSONArray("chat_rooms").put(room);
        // Last visit position 0 makes the tab open on the inbox page;
        // sendBoxShowsSentMessagesAndDeletesOne saves 1 to get the send box instead.
        HomeMessageFragment.saveLastVisitPosition(RuntimeEnvironment.getApplication(), 0);
        opened[0] = openMessagesTab();
        InboxFragment inbox = find(opened[0], InboxFragment.class);
        // the forum's conversation and message, and the chat rooms fetched after the chat sign-in
        idleUntil(() -> rows(inbox.items).size() == 4 + rooms.length);
        return inbox;
    }

    @Test
    public void inboxShowsTheForumsMessagesAndTheChatRoomsAndOpensThem() throws Exception {
        AccountEntryActivity[] opened = new AccountEntryActivity[1];
        InboxFragment inbox = openInbox(opened);
        AccountEntryActivity activity = opened[0];
        // newest first: tomas's chat line (1738100100), the conversation (1737700000), the message
        // (1737500001), the forum's room (1737500000)
        List<CachedChatRoom> rows = rows(inbox.items);
        assertEquals(2, rows.get(0).getMsgType());
        assertEquals("Hi Kira, see you on the server", rows.get(0).getContent());
        assertTrue(rows.get(0).isUnread());
        assertEquals("Friday event", rows.get(1).getSubject());
        assertTrue(rows.get(1).hasNewPost());
        assertEquals("Moderator role", rows.get(2).getSubject());
        assertEquals(1, rows.get(2).getUnreadCount());
        assertEquals("tomas: Server restart on Friday", rows.get(3).getContent());
        // The expected 3 matches the three rows checked above as unread, as having a new post, or
        // as having an unread count.
        inbox.startAccountTask();
        idleUntil(() -> "Messages (3)".equals(((TabLayout) activity.findViewById(R.id.tabs))
                .getTabAt(AccountEntryActivity.TAB_MESSAGES).getText().toString()));
        activity.findViewById(R.id.mark_inbox_all_read).performClick();
        idleUntil(() -> "Messages".equals(((TabLayout) activity.findViewById(R.id.tabs))
                .getTabAt(AccountEntryActivity.TAB_MESSAGES).getText().toString()));
        // The rows list was taken before mark-all-read, so these checks show that the same row
        // objects were changed in place.
        assertFalse(rows.get(0).isUnread() || rows.get(1).hasNewPost() || rows.get(2).getUnreadCount() > 0);

        inbox.onItemClick(2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMContentActivity.class.getName(), started.getComponent().getClassName());
        // Started activities are only recorded, so the private message screen is built from the
        // intent and then waited on until its body is filled.
        PMContentActivity pm = Robolectric.buildActivity(PMContentActivity.class, started).setup().get();
        idleUntil(() -> ((TextView) pm.findViewById(R.id.message_read_body)).getText().length() > 0);
        assertEquals("Would you like to moderate the Minecraft forum?",
                ((TextView) pm.findViewById(R.id.message_read_body)).getText().toString());
        // The info line reads From, the sender, to, and the recipient.
        assertEquals("From ruth to kira", ((TextView) pm.findViewById(R.id.message_read_info)).getText().toString());

        inbox.onItemClick(1);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TkConversationActivity.class.getName(), started.getComponent().getClassName());
        TkConversationActivity conv = Robolectric.buildActivity(TkConversationActivity.class, started).setup().get();
        idleUntil(() -> ((TextView) conv.findViewById(R.id.message_read_body)).getText().length() > 0);
        String body = ((TextView) conv.findViewById(R.id.message_read_body)).getText().toString();
        assertTrue(body, body.contains("Who joins the build contest on Friday?") && body.contains("Count me in."));
        // reading marked it read for kira on the forum
        assertTrue(StandInServer.state().getJSONArray("forums").getJSONObject(0).getJSONArray("conversations")
                .getJSONObject(0).getJSONArray("read_by").toString().contains("\"2\""));

        inbox.onItemClick(0);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomChatActivity.class.getName(), started.getComponent().getClassName());
        // The 1to1 thread id joins 0, the signed-in account id 501 and the peer's id 502 with
        // hyphens.
        assertEquals("0-501-502", ((BThread) started.getSerializableExtra("bthread")).getEntityID());
    }

    /** The Messages tab's shown texts once they hold this one. */
    private static List<String> messagesTab(AccountEntryActivity home, String shown) throws Exception {
        FromStart.selectTab(home, AccountEntryActivity.TAB_MESSAGES);
        View tab = home.findViewById(R.id.content);
        // Each pass lays the tab out again, so rows added since the previous pass are bound before
        // their texts are read.
        idleUntil(() -> {
            FromStart.layout(tab);
            return FromStart.texts(tab).contains(shown);
        });
        return FromStart.texts(tab);
    }

    /** kira's 1to1 room is named for tomas, and after she signs out, tomas's is named for her, beside his other room. */
    @Test
    public void aSecondAccountSeesItsOwnRoomsEachNamedForThePeer() throws Exception {
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        List<String> shown = messagesTab(home, "Hi Kira, see you on the server");
        // In the shown texts the entry just before a room's last line is the room's name, here the
        // peer's name.
        assertEquals("tomas", shown.get(shown.indexOf("Hi Kira, see you on the server") - 1));

        FromStart.selectTab(home, AccountEntryActivity.TAB_ME);
        View me = home.findViewById(R.id.profile_listview);
        // The Me list is measured and laid out by hand so that FromStart.click can find the Sign
        // out row.
        me.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        me.layout(0, 0, 320, 2000);
        FromStart.click(me, "Sign out");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountEntryActivity signedOut = home;
        idleUntil(() -> {
            View card = signedOut.findViewById(R.id.profile_listview);
            FromStart.layout(card);
            // The wait ends when the Me list shows the login card text, which replaces the profile
            // once sign-out is done.
            return FromStart.find(card, signedOut.getString(R.string.silenttidcard_login)) != null;
        });
        JSONArray accounts = StandInServer.state().getJSONArray("accounts");
        // Sign-out removes the first account's token on the server, and logging in the second
        // account gives that account one.
        assertFalse(accounts.getJSONObject(0).has("token"));
        home = FromStart.logIn(home, "tomas@mail.example", "tomas-pass");
        shown = messagesTab(home, "Hi Kira, see you on the server");
        assertEquals("kira", shown.get(shown.indexOf("Hi Kira, see you on the server") - 1));
        assertTrue(shown.contains("ADK Gamers chat"));
        assertTrue(accounts.getJSONObject(1).has("token"));
    }

    /** A row opens its room with the stored lines; a new room, still empty, shows the line its peer writes. */
    @Test
    public void roomsOpenWithTheirHistoryAndShowThePeersNewLine() throws Exception {
        // The app is launched before the new room is added, and the login comes after, so the room
        // already exists on the server when rooms are fetched.
        AccountEntryActivity start = FromStart.launch();
        // milo opened a room with kira on the chat server
        StandInServer.state().getJSONArray("chat_rooms").put(new JSONObject("{\"id\": \"0-501-503\", \"type\": \"1to1\", \"creator\": \"503\","
                + " \"created\": 1738200000, \"messages\": [], \"members\": [{\"au_id\": \"501\", \"read\": 1738200000},"
                + " {\"au_id\": \"503\", \"read\": 1738200000}]}"));
        AccountEntryActivity home = FromStart.logIn(start, "kira@mail.example", "kira-pass");
        View inbox = home.findViewById(R.id.content);
        // The new room has no lines yet but is already shown under its peer's name.
        messagesTab(home, "milo");
        FromStart.click(inbox, "tomas");
        // room builds the chat activity from the intent that the row click started.
        View lines = room(home).findViewById(R.id.chat_message_list);
        idleUntil(() -> {
            FromStart.layout(lines);
            return FromStart.texts(lines).containsAll(Arrays.asList("Hi Tomas", "Hi Kira, see you on the server"));
        });

        FromStart.click(inbox, "milo");
        View empty = room(home).findViewById(R.id.chat_message_list);
        Map<String, Object> line = new HashMap<>();
        line.put("uid", "503");
        line.put("text", "Hello Kira");
        line.put("type", 0);
        line.put("time", 1738300000000L);
        g.a().a("https://chat-db.example/threads/0-501-503/messages/-m1").setValue(line, 1738300000000L);
        // The empty room's list is expected to pick up the peer's line while the room stays open.
        idleUntil(() -> {
            FromStart.layout(empty);
            return FromStart.texts(empty).contains("Hello Kira");
        });
    }

    /** tomas, the forum room's moderator, clears its messages from its settings: back in the room, no line is left. */
    @Test
    public void aRoomClearedFromItsSettingsShowsNoLinesOnBack() throws Exception {
        // The second account is expected to moderate the forum's room, which is needed to clear it
        // from the settings.
        AccountEntryActivity home = FromStart.logIn("tomas@mail.example", "tomas-pass");
        messagesTab(home, "ADK Gamers chat");
        FromStart.click(home.findViewById(R.id.content), "ADK Gamers chat");
        ChatRoomChatActivity room = room(home);
        View lines = room.findViewById(R.id.chat_message_list);
        idleUntil(() -> {
            FromStart.layout(lines);
            return FromStart.texts(lines).contains("Server restart on Friday");
        });
        // onCreateOptionsMenu fills a RoboMenu so that the second item's intent can be replayed to
        // build ChatRoomInfoActivity.
        RoboMenu menu = new RoboMenu(room);
        room.onCreateOptionsMenu(menu);
        ChatRoomInfoActivity info = Robolectric.buildActivity(ChatRoomInfoActivity.class, menu.getItem(1).getIntent()).setup().get();
        shadowOf(info).clickMenuItem(15);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends when the clear reports success through its toast.
        idleUntil(() -> "Messages cleared.".equals(ShadowToast.getTextOfLatestToast()));
        // Going back returns to the room opened earlier, whose list must now hold no lines.
        info.onBackPressed();
        idleUntil(() -> {
            FromStart.layout(lines);
            return FromStart.texts(lines).isEmpty();
        });
    }

    /** The chat room that the home started last. */
    private static ChatRoomChatActivity room(AccountEntryActivity home) {
        // Pops the next started intent, so each call consumes one started activity.
        return Robolectric.buildActivity(ChatRoomChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Picks an option of the dialog that a long press on the row opens. */
    private static void longPress(InboxFragment inbox, int row, int option) {
        inbox.onItemLongClick(row);
        org.robolectric.shadows.ShadowAlertDialog dialog = shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog());
        List<String> items = new ArrayList<>();
        for (CharSequence item : dialog.getItems()) items.add(item.toString());
        // Options are matched by their string resource text, so the index follows the option's
        // label rather than a fixed place in the dialog.
        dialog.clickOnItem(items.indexOf(RuntimeEnvironment.getApplication().getString(option)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inboxRowsAreMutedHiddenDeletedAndLeft() throws Exception {
        // a group of kira and tomas with no message yet: the last row
        JSONObject group = new JSONObject("{\"id\": \"group-builders\", \"type\": \"invitegroup\", \"name\": \"Builders\","
                + " \"creator\": \"502\", \"created\": 1737000000, \"messages\": [], \"members\": ["
                + "{\"au_id\": \"501\", \"role\": 0, \"read\": 1737000000, \"join\": 1737000000},"
                + "{\"au_id\": \"502\", \"role\": 2, \"read\": 1737000000, \"join\": 1737000000}]}");
        AccountEntryActivity[] opened = new AccountEntryActivity[1];
        final InboxFragment inbox = openInbox(opened, group);
        final JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0);
        final JSONArray rooms = StandInServer.state().getJSONArray("chat_rooms");

        longPress(inbox, 0, R.string.notification_settings_mute);
        // Row 0 is the 1to1 room; muting sets mute_room_0-501-502 to 1 in the account's
        // push_settings on the server.
        idleUntil(() -> kira.has("push_settings") && kira.getJSONObject("push_settings").optInt("mute_room_0-501-502") == 1);
        // the forum's room can only be hidden
        longPress(inbox, 3, R.string.hide);
        // Chat room index 1 is expected to be the forum's room, and hiding sets hide to 2 on its
        // first member.
        idleUntil(() -> rooms.getJSONObject(1).getJSONArray("members").getJSONObject(0).optInt("hide") == 2);
        // a group is left on the server once the user agrees
        longPress(inbox, 4, R.string.delete_and_leave);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The members drop from 2 to 1 as the signed-in account leaves the group.
        idleUntil(() -> group.getJSONArray("members").length() == 1);
        // the 1to1 room is deleted on the device, and its row goes
        longPress(inbox, 0, R.string.delete_reason_dialog_title);
        // Once the room row is gone, the conversation row moves up to index 0.
        idleUntil(() -> rows(inbox.items).get(0).getMsgType() == 0);
        assertEquals("Friday event", rows(inbox.items).get(0).getSubject());

        // 'yes' of the delete dialog: kira leaves the conversation on the forum
        int before = rows(inbox.items).size();
        inbox.onItemLongClick(0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row goes from the local list at once, while the server change is awaited below.
        assertEquals(before - 1, rows(inbox.items).size());
        idleUntil(() -> !StandInServer.state().getJSONArray("forums").getJSONObject(0).getJSONArray("conversations")
                .getJSONObject(0).getJSONArray("participants").toString().contains("\"2\""));
    }

    @Test
    public void sendBoxShowsSentMessagesAndDeletesOne() throws Exception {
        signIn();
        // The forum is followed as another forum user, and the sent row lists the recipient's
        // name.
        follow("ruth");
        // Last visit position 1 opens the tab on the send box page.
        HomeMessageFragment.saveLastVisitPosition(RuntimeEnvironment.getApplication(), 1);
        AccountEntryActivity activity = openMessagesTab();
        SendBoxFragment sent = find(activity, SendBoxFragment.class);
        idleUntil(() -> rows(sent.items).size() == 1 && !sent.refreshing);
        CachedChatRoom row = rows(sent.items).get(0);
        assertEquals("Moderator role", row.getSubject());
        assertEquals("kira", row.getUserNames().get(0));
        // After one row the offset is 20, so it moves on by a page size rather than by the number
        // of rows received.
        assertEquals(20, sent.pageOffset);

        // the delete dialog's 'yes', as onItemLongClick builds it
        sent.onItemLongClick(0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sent.items.size());
        idleUntil(() -> StandInServer.state().getJSONArray("forums").getJSONObject(0).getJSONArray("messages")
                .getJSONObject(0).has("deleted_by"));
        // After the server marks the message with deleted_by, no cached row of msgType 3 is left.
        assertEquals(0, SubforumCache.getMessageDao().queryBuilder()
                .where(com.syledor.tapatalkpro.cache.MessageDao.Properties.MsgType.eq(3)).count());
    }
}
