/*
 * Exercises ChatRoomChatActivity, the chat room screen, end to end against StandInServer under
 * Robolectric. Before each test, kira is signed in with token t-501, her inbox rows are cleared,
 * and her rooms are fetched. Tests write peer messages into the room, open the screen, and wait
 * for the adapter. They then lay out the RecyclerView to read or click real rows. Results are
 * checked through the adapter, the server's database values, local storage and started intents.
 * After each test the activity is destroyed and the chat's task thread is drained, and the forum
 * sign-in of forum room tests is removed.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syledor.tapatalkpro.chat.ChatSignIn.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.g;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.plugin.TaskExecutor;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tools.SyledorGalleryActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomChatActivityTest {
    /**
     * The one-to-one room of kira, 501, and tomas, 502, as fetched in setup.
     */
    private static final String ROOM = "0-501-502";
    /**
     * Base message time in milliseconds; tests add 60000 for a minute or 3600000 for an hour.
     */
    private static final long T = 1738000000000L;
    private ChatRoomChatActivity activity;
    private ActivityController<ChatRoomChatActivity> controller;

    @Before
    public void signInAndFetchRooms() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        g.clear();
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().signOut();
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("email", "kira@mail.example").put("token", "t-501").put("confirmed", true), true);
        SubforumCache.getMessageDao().deleteAll();
        ChatSignIn.signInAndFetchRooms();
    }

    @After
    public void closeTheRoom() throws Exception {
        // the forum sign-in of a forum room's test
        ForumStatusManager.getInstance().removeForumStatus(1001);
        // A marker task is queued on TaskExecutor after destroy, and idleUntil waits for it to
        // run, for up to idleUntil's time limit.
        if (controller != null) {
            controller.destroy();
            // the room's live query ends on the chat's task thread
            final List<Object> ended = new ArrayList<>();
            TaskExecutor.getInstance().execute(() -> ended.add(true));
            idleUntil(() -> !ended.isEmpty());
        }
    }

    /** A message the peer's app writes to the room in the realtime database. */
    private static void peerWrites(String key, String text, long time) {
        writes(key, text, 0, time);
    }

    /**
     * Every message is written with uid 502, so it arrives as sent by tomas; type 0 is text, 2 an
     * image, 11 a notice.
     */
    private static void writes(String key, String text, int type, long time) {
        Map<String, Object> value = new HashMap<>();
        value.put("uid", "502");
        value.put("text", text);
        value.put("type", type);
        value.put("time", time);
        g.a().a("https://chat-db.example/threads/" + ROOM + "/messages/" + key).setValue(value, time);
    }

    /** The value under the room in the realtime database now. */
    private static Object valueAt(String path) {
        return valueIn(ROOM, path);
    }

    /**
     * Registers a value listener, drains the main looper once and returns the first value
     * delivered. An absent path gives null, which tests use to check a deletion. If nothing is
     * delivered during that idle, get(0) throws IndexOutOfBoundsException.
     */
    private static Object valueIn(String room, String path) {
        final List<Object> values = new ArrayList<>();
        g.a().a("https://chat-db.example/threads/" + room + "/" + path).a(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                values.add(snapshot.b());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return values.get(0);
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomChatActivity.class);
        intent.putExtra("bthread", DaoCore.a(BThread.class, (Object) ROOM));
        controller = Robolectric.buildActivity(ChatRoomChatActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Measuring and laying the list out at 320 by 2000 pixels makes it bind view holders. Without
     * this, findViewHolderForAdapterPosition returns null. Rows below 2000 pixels stay unbound.
     */
    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.chat_message_list);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list;
    }

    /**
     * Throws NullPointerException for a position that has no bound holder after the layout in
     * list().
     */
    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void theRoomShowsItsHistoryWithTimeGapsAndThenTheNewMessages() throws Exception {
        peerWrites("-m1", "Hi Kira", T);
        peerWrites("-m2", "See you", T + 60000);
        peerWrites("-m3", "Are you there?", T + 3600000);
        open();
        idleUntil(() -> activity.adapter.getItemCount() == 3);

        assertEquals("Hi Kira", text(0, R.id.message));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.time).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.time).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.time).getVisibility());
        assertEquals("Are you there?", text(2, R.id.message));

        peerWrites("-m4", "Hello?", T + 3700000);
        idleUntil(() -> activity.adapter.getItemCount() == 4);
        assertEquals("Hello?", text(3, R.id.message));
    }

    @Test
    public void receivedRowsShowTheSendersNameAvatarAndSizedImage() throws Exception {
        // Account 1 is tomas; his avatar is set before the room opens so the profile intent below
        // can carry it.
        StandInServer.state().getJSONArray("accounts").getJSONObject(1).put("avatar", "http://avatars.example/502.png");
        peerWrites("-m1", "Hi Kira", T);
        // An image message's text holds the full-size address with w=300 and h=150, then a comma
        // and the thumbnail address.
        writes("-m2", "https://apis.forumhub.example/images/7/cat.png?w=300&h=150,https://apis.forumhub.example/images/7/cat_t.png", 2, T + 60000);
        open();
        // Names arrive after the messages, so the wait covers both the count and the sender's
        // name.
        idleUntil(() -> activity.adapter.getItemCount() == 2 && "tomas".equals(activity.adapter.getItem(1).getUserName()));

        assertEquals("tomas", text(0, R.id.user_name));
        assertEquals(3, activity.adapter.getItemViewType(1));
        ViewGroup.LayoutParams size = row(1).findViewById(R.id.image).getLayoutParams();
        // The image view keeps the 300 by 150 ratio, so its height is half its width.
        assertEquals(size.width / 2, size.height);

        row(0).findViewById(R.id.avatar).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PublicProfilesActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("502", profile.getStringExtra("intent_data_targetauid"));
        assertEquals("http://avatars.example/502.png", profile.getStringExtra("intent_data_targetavatar"));

        row(1).findViewById(R.id.image).performClick();
        // The gallery starts asynchronously after the tap, so the test polls for it; the data
        // extra must list one image.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SyledorGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getStringArrayListExtra("data").size());
    }

    @Test
    public void aForumRoomNamesTheSendersByTheirForumAccounts() throws Exception {
        StandInSession.signIn("kira");
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        // the seed's photo of milo and line of tomas, each sent signed in to the forum
        controller = Robolectric.buildActivity(ChatRoomChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatRoomChatActivity.class).putExtra("roomid", "forum-group-chat-1001")).setup();
        activity = controller.get();
        idleUntil(() -> activity.adapter.getItemCount() == 2);
        assertEquals("tomas", text(1, R.id.user_name));

        // The seeded two messages take positions 0 and 1, so the sent text is item 2. The server
        // copy carries fname kira, her forum name.
        activity.sendText("Thanks");
        String key = activity.adapter.getItem(2).getEntityId();
        assertEquals("kira", ((Map) valueIn("forum-group-chat-1001", "messages/" + key)).get("fname"));
    }

    @Test
    public void olderMessagesComeAPageAtATimeAtTheTop() throws Exception {
        for (int i = 0; i < 25; i++) {
            peerWrites("-m" + (10 + i), "Line " + i, T + i * 1000);
        }
        open();
        idleUntil(() -> activity.adapter.getItemCount() == ChatRoomChatActivity.PAGE_SIZE);
        assertEquals("Line 5", activity.adapter.getItem(0).getText());

        RecyclerView list = list();
        list.scrollToPosition(0);
        list.layout(0, 0, 320, 2000);
        assertEquals(7, activity.adapter.getItemViewType(0));
        idleUntil(() -> activity.adapter.getItemCount() == 25);
        assertEquals("Line 0", activity.adapter.getItem(0).getText());
    }

    @Test
    public void aNoticesLeaveLinkLeavesTheRoomAndBlocksThePeer() throws Exception {
        // A type 11 notice written by tomas's uid; its anchor markup is shown as the plain word
        // Leave with a ClickableSpan.
        writes("-n1", "tomas is not one of your follows. <a href=\"leave\">Leave</a>", 11, T);
        open();
        idleUntil(() -> activity.adapter.getItemCount() == 1 && "tomas".equals(activity.adapter.getItem(0).getUserName()));
        assertEquals(6, activity.adapter.getItemViewType(0));
        TextView notice = row(0).findViewById(R.id.message);
        assertEquals("tomas is not one of your follows. Leave", notice.getText().toString());

        Spanned text = (Spanned) notice.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.leave_and_block_someone, "tomas"), shadowOf(dialog).getMessage().toString());
        // Confirming the dialog leaves the room. The server then records block_502 with value 1 in
        // kira's chat_actions, the local room row is marked deleted, and the activity finishes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0);
        idleUntil(() -> kira.has("chat_actions"));

        assertEquals(1, kira.getJSONObject("chat_actions").getInt("block_502"));
        assertTrue(DaoCore.a(BThread.class, (Object) ROOM).isDeleted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSentTextGoesToTheRoomAndShowsAsDelivered() throws Exception {
        open();
        ((EditText) activity.findViewById(R.id.chat_input)).setText("On my way");
        activity.findViewById(R.id.chat_send).performClick();
        // A delivered value of 0 is what the tests wait for after a send; rows stored with 2 show
        // the send_failed view instead.
        idleUntil(() -> activity.adapter.getItemCount() == 1 && activity.adapter.getItem(0).getDelivered() == 0);

        assertEquals(0, activity.adapter.getItemViewType(0));
        assertEquals("On my way", text(0, R.id.message));
        assertEquals(View.GONE, row(0).findViewById(R.id.progressbar).getVisibility());
        String key = activity.adapter.getItem(0).getEntityId();
        assertEquals("On my way", ((Map) valueAt("messages/" + key)).get("text"));
    }

    /**
     * Hands the picked image to the fragment tagged photo, as request 1000 with RESULT_OK, the
     * same path a returning picker would take.
     */
    private void pickPhoto(File file) {
        Intent data = new Intent().putExtra("image", new Image(file.getPath(), "image/png"));
        activity.getSupportFragmentManager().findFragmentByTag("photo").onActivityResult(1000, Activity.RESULT_OK, data);
    }

    @Test
    public void aTappedLinkInAMessageOpensItsTopic() throws Exception {
        // The tap must start ThreadActivity with the link's tid, so tid=102 gives topic_id 102.
        peerWrites("-m1", "Look: http://forum.adkgamers.example/viewtopic.php?fid=11&tid=102", T);
        open();
        idleUntil(() -> activity.adapter.getItemCount() == 1);
        TextView message = row(0).findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent topic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("102", topic.getStringExtra("topic_id"));
    }

    @Test
    public void aPickedPhotoIsUploadedAndSentAsAnImageMessage() throws Exception {
        open();
        File file = new File(activity.getCacheDir(), "shot.png");
        // ImageIO writes a real 40 by 30 PNG, so the upload can read its size.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        pickPhoto(file);
        idleUntil(() -> activity.adapter.getItemCount() == 1 && activity.adapter.getItem(0).getDelivered() == 0);

        assertEquals(2, activity.adapter.getItemViewType(0));
        String text = (String) ((Map) valueAt("messages/" + activity.adapter.getItem(0).getEntityId())).get("text");
        // The sent text is the uploaded address, a comma, and an address ending in the picture's
        // size, w=40 and h=30.
        assertTrue(text, text.matches("https://apis\\.forumhub\\.example/images/\\d+/shot\\.png,https://.*\\?w=40&h=30"));
        assertEquals(View.GONE, row(0).findViewById(R.id.send_failed).getVisibility());
    }

    @Test
    public void aPhotoOverThreeMegabytesIsRefused() throws Exception {
        open();
        File file = new File(activity.getCacheDir(), "big.jpg");
        // 3145729 bytes is 3 × 1024 × 1024 + 1, one byte over the limit. The screen gets no row
        // and a toast with the upload limit message.
        java.nio.file.Files.write(file.toPath(), new byte[3145729]);
        pickPhoto(file);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(activity.getString(R.string.chat_upload_image_limit), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedMessageIsSentAgainFromItsRow() throws Exception {
        // A stored message with delivered set to 2 opens as a failed row; confirming the resend
        // must write it to the server under its own key and bring delivered to 0.
        BMessage failed = new BMessage();
        failed.setEntityID("-failed1");
        failed.setSender(ChatManager.getInstance().getCurrentUser());
        failed.setThread(DaoCore.a(BThread.class, (Object) ROOM));
        failed.setText("Lost words");
        failed.setType(0);
        failed.setDate(new java.util.Date(T));
        failed.setDelivered(2);
        DaoCore.a(failed);
        open();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.send_failed).getVisibility());

        row(0).findViewById(R.id.send_failed).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> activity.adapter.getItem(0).getDelivered() == 0);

        assertEquals("Lost words", ((Map) valueAt("messages/-failed1")).get("text"));
        assertEquals(View.GONE, row(0).findViewById(R.id.send_failed).getVisibility());
    }

    @Test
    public void aFailedImageIsUploadedAgainFromItsRow() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "again.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        BMessage failed = new BMessage();
        failed.setEntityID("-failed2");
        failed.setSender(ChatManager.getInstance().getCurrentUser());
        failed.setThread(DaoCore.a(BThread.class, (Object) ROOM));
        failed.setType(2);
        // A failed image keeps its local file path plus the size suffix. The retry uploads the
        // file first and then writes the message under -failed2 with the uploaded address.
        failed.setResourcesPath(file.getPath() + "?w=40&h=30");
        failed.setDate(new java.util.Date(T));
        failed.setDelivered(2);
        DaoCore.a(failed);
        open();

        row(0).findViewById(R.id.send_failed).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> valueAt("messages/-failed2") != null);

        String text = (String) ((Map) valueAt("messages/-failed2")).get("text");
        assertTrue(text, text.matches("https://apis\\.forumhub\\.example/images/\\d+/again\\.png,.*\\?w=40&h=30"));
    }

    @Test
    public void aLongPressedMessageCanBeDeleted() throws Exception {
        peerWrites("-m1", "Hi Kira", T);
        peerWrites("-m2", "Delete me", T + 60000);
        open();
        idleUntil(() -> activity.adapter.getItemCount() == 2);

        row(1).findViewById(R.id.message).performLongClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // The long press offers two options; picking index 1 removes the message from the adapter,
        // from the server and from local storage.
        assertEquals(2, options.getListView().getCount());
        shadowOf(options).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.adapter.getItemCount());
        assertNull(valueAt("messages/-m2"));
        assertNull(DaoCore.a(BMessage.class, (Object) "-m2"));
    }

    @Test
    public void theForumRoomOfAForumNotJoinedIsEnteredAfterJoiningTheForum() throws Exception {
        JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0);
        // kira is taken out of the forum and out of the forum room's members. Opening the room by
        // roomid must show the 42416 error toast, join forum 1001, and add her back. Two members
        // stay after the removal, so her entry is expected third, at index 2.
        kira.put("forums", new org.json.JSONArray());
        JSONObject room = StandInServer.state().getJSONArray("chat_rooms").getJSONObject(1);
        room.getJSONArray("members").remove(0);
        DaoCore.b(DaoCore.a(BThread.class, (Object) "forum-group-chat-1001"));
        controller = Robolectric.buildActivity(ChatRoomChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatRoomChatActivity.class).putExtra("roomid", "forum-group-chat-1001")).setup();
        activity = controller.get();
        idleUntil(() -> activity.thread.getInRoom());

        assertEquals(activity.getString(R.string.chat_error_code_42416), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1001, kira.getJSONArray("forums").getJSONObject(0).getInt("fid"));
        assertEquals("501", room.getJSONArray("members").getJSONObject(2).getString("au_id"));
    }

    @Test
    public void chatErrorsToastOrRejectByCode() throws Exception {
        // Each ChatErrorHandler is built on a plain activity. Code 2430 resolves its promise with
        // 2430 and toasts the 42430 message. Code 2416 is rejected with 2416, and code 77 is
        // rejected with 404. The list is read without idling, so every promise has to be settled
        // by the time its callback is attached.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> settled = new ArrayList<>();
        new ChatErrorHandler(screen, 2430, "room-9").handleError().done(settled::add);
        assertEquals(screen.getString(R.string.chat_error_code_42430), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        new ChatErrorHandler(screen, 2416, null).handleError().fail(settled::add);
        new ChatErrorHandler(screen, 77, "room-9").handleError().fail(settled::add);
        assertEquals(java.util.Arrays.asList(2430, 2416, 404), settled);
    }
}
