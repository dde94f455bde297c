/*
 * Robolectric tests for NotificationHandler, which turns a tapped notification row into a started
 * screen or a dialog, and which builds a per-row options dialog. Before each test, StandInServer
 * is started and reset, kira is signed in with token t-501, and forum 1001 is synced as her only
 * followed forum. Each test then feeds rows parsed from JSON into a handler bound to a freshly
 * set-up BaseActivity. The first test reads what each notification type starts through the
 * activity's shadow. The second clicks the options dialog's item and positive button, then polls
 * the server state until the unsubscribe and the delete have reached it.
 */
package com.syledor.tapatalkpro.directory.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationHandlerTest {
    private BaseActivity activity;
    private NotificationHandler handler;
    private TapatalkForum forum;
    private JSONObject kira;

    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        ForumStatusManager.getInstance().removeForumStatus(1001); // no status of an earlier test
        // Account 0 of the server state gets the same token that is saved into UserSession on the
        // next line, and the tests later read this live JSON object to see what requests changed.
        kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("token", "t-501"), true);
        forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        ArrayList<TapatalkForum> followed = new ArrayList<TapatalkForum>();
        followed.add(forum);
        // Syncing a one-element list makes forum 1001 the only followed forum, the same id that
        // the rows' fid values name.
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), followed);
        // setup() drives the activity through create, start and resume, so the handler can start
        // activities and show dialogs from it.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        handler = new NotificationHandler(activity);
    }

    /**
     * Every row is tied to the test forum after parsing, whatever fid its JSON holds, so rows with
     * no fid at all still have a forum.
     */
    private NotificationData row(String json) throws Exception {
        NotificationData data = NotificationData.fromJson(new JSONObject(json));
        data.setTapatalkForum(forum);
        return data;
    }

    /**
     * Each call consumes one started intent, and it yields null when nothing was started; the last
     * assertion of the first test relies on that null.
     */
    private String nextStarted() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /**
     * Reads the given TextView of whichever dialog was shown last; an id absent from that dialog
     * fails with a NullPointerException.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void tapsOpenTheScreenOfEachKind() throws Exception {
        handler.onNotificationSelected(row("{\"type\":\"conv\",\"fid\":\"1001\",\"id\":\"5\",\"title\":\"Server move\"}"));
        assertEquals(TkConversationActivity.class.getName(), nextStarted());

        // Subforum 12 of forum 1001 is cached first, so the newtopic row's sfid 12 names a
        // subforum that is already stored.
        Subforum minecraft = new Subforum();
        minecraft.setSubforumId("12");
        minecraft.setTapatalkForumId("1001");
        minecraft.setName("Minecraft");
        SubforumCache.getInstance().insertOrReplaceInTx(minecraft);
        handler.onNotificationSelected(row("{\"type\":\"newtopic\",\"fid\":\"1001\",\"sfid\":\"12\",\"group\":3}"));
        assertEquals(SubForumActivity.class.getName(), nextStarted());

        handler.onNotificationSelected(row("{\"type\":\"chat_like\",\"room_id\":\"r1\",\"msg_id\":\"m9\"}"));
        // The intent is kept, rather than read through nextStarted, so its extra can be checked:
        // the row's msg_id m9 must arrive as chatMsgId.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("m9", chat.getStringExtra("chatMsgId"));

        // The session is saved again with an email and confirmed false; the activation row then
        // shows a dialog whose message contains that email.
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t-501")
                .put("email", "kira@mail.example").put("confirmed", false), true);
        handler.onNotificationSelected(row("{\"type\":\"activation\"}"));
        assertTrue(dialogText(android.R.id.message).contains("kira@mail.example"));

        handler.onNotificationSelected(row("{\"type\":\"edit_profile\"}"));
        assertEquals(activity.getString(R.string.edit_profile), dialogText(R.id.alertTitle));
        // edit_profile only shows a dialog titled with the edit_profile string, so no started
        // intent is queued.
        assertEquals(null, nextStarted());
    }

    @Test
    public void theMenuUnsubscribesFromTheTopicAndDeleteRemovesTheCard() throws Exception {
        NotificationData sub = row("{\"feed_id\":\"2\",\"type\":\"sub\",\"fid\":\"1001\",\"id\":\"104\",\"unread\":true}");
        // Topic index 4 of the server's first forum gets a subscriber list holding "2"; the
        // unsubscribe must leave it empty.
        JSONObject topic104 = StandInServer.state().getJSONArray("forums").getJSONObject(0).getJSONArray("topics").getJSONObject(4);
        topic104.put("subscribers", new JSONArray().put("2"));
        // With false the dialog is an item list; its single row is clicked.
        AlertDialog options = handler.createOptionsDialog(sub, false);
        options.show();
        ListView rows = options.getListView();
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        JSONArray topics = kira.getJSONArray("forums").getJSONObject(0).getJSONArray("topics");
        // Polls the looper until three server-side effects all hold at once: kira has one topic
        // left, two notifications remain, and topic 104 has no subscribers.
        NotificationTabFragmentTest.idleUntil(() -> topics.length() == 1 && kira.getJSONArray("notifications").length() == 2
                && topic104.getJSONArray("subscribers").length() == 0);

        // With true the dialog is a confirmation; its positive button deletes the pm row with
        // feed_id 1, leaving one notification and none that carries that feed_id.
        AlertDialog confirm = handler.createOptionsDialog(row("{\"feed_id\":\"1\",\"type\":\"pm\"}"), true);
        confirm.show();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NotificationTabFragmentTest.idleUntil(() -> kira.getJSONArray("notifications").length() == 1);
        assertFalse(kira.getJSONArray("notifications").toString().contains("\"feed_id\":\"1\""));
    }
}
