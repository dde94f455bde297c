/*
 * Drives the compose screen through Robolectric and checks what the server stored, by reading the
 * newest entry of its "messages", "conversations" or "attachments" list. The @Before hook signs in
 * one account before each test. A test then builds the screen in one of two ways: directly from an
 * intent (compose), or from a reading screen (read) through one of its menu items (choose). A send
 * is complete once the activity finishes, which is what send waits for. The draft, emoji and
 * BBCode tests check only the screen's own fields and dialogs.
 */
package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateMessageActivityTest {

    @Before
    public void signIn() throws Exception {
        // Every test below acts as this account. The reply-all test depends on it, because reply
        // all leaves the signed-in user out of the recipients.
        StandInSession.signIn("kira");
    }

    /**
     * Opens the compose screen for forum id 1001 on the given channel. In these tests, channel 3
     * sends land in the server's messages list and channel 0 sends land in its conversations list.
     * setup() runs the activity through create, start and resume, so its fields are ready to type
     * into when this returns.
     */
    private static CreateMessageActivity compose(int channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class);
        intent.putExtra("tapatalk_forum_id", 1001);
        intent.putExtra("extra_channel", channel);
        return Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
    }

    /**
     * Builds the forum bean that the reading screens take as their "tapatalkforum" extra. Its URL
     * points at StandInSession.HOST, so those screens reach the same server that newest reads
     * from. Its user name and password match the account signed in before each test.
     */
    private static TapatalkForum forum() {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://" + StandInSession.HOST);
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        return forum;
    }

    /** The reading screen as the inbox opens it, once its message shows. */
    private static <T extends Activity> T read(Class<T> type, Intent intent) throws Exception {
        // The caller's intent carries only extras. The component is set here, so one helper serves
        // both the private-message reader and the conversation reader.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        final T reader = Robolectric.buildActivity(type, intent).setup().get();
        // The message arrives after setup, so the wait holds until the body view has text. choose
        // is only ever called after this point, so the menu acts on a message that is shown.
        StandInSession.idleUntil(() -> ((TextView) reader.findViewById(R.id.message_read_body)).getText().length() > 0);
        return reader;
    }

    /**
     * An inbox entry known only by id 5000. Its subject and sender come from the server, which is
     * why the reply tests expect a subject they never set.
     */
    private static PrivateMessage inboxMessage() {
        PrivateMessage pm = new PrivateMessage();
        pm.setMsgid("5000");
        pm.setInbox(true);
        return pm;
    }

    /** Picks a menu item of the reading screen and opens the compose screen it starts. */
    private static CreateMessageActivity choose(final Activity reader, int item) throws Exception {
        // The menu is built on a RoboMenu and the item is selected directly. findItem looks the
        // item up by its id.
        RoboMenu menu = new RoboMenu(reader);
        reader.onCreateOptionsMenu(menu);
        reader.onOptionsItemSelected(menu.findItem(item));
        // The peek waits without consuming the intent, and getNextStartedActivity then removes it.
        // Removing it matters when one reader is used twice: the second choose then waits for its
        // own intent rather than finding the first one.
        StandInSession.idleUntil(() -> shadowOf(reader).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(CreateMessageActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
    }

    private static void send(final CreateMessageActivity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.conv_msgcontent)).setText(text);
        // Selecting the item with id 0 is how these tests trigger the send. The wait ends only
        // when the activity finishes, so a send the forum refuses would never end it. For that
        // reason the refused-send test does not use this helper.
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        StandInSession.idleUntil(() -> activity.isFinishing());
    }

    /**
     * Returns the last entry of the named list in the server's stored forum, which is the one the
     * preceding send wrote. On an empty list, getJSONObject(-1) throws JSONException, so each call
     * must follow at least one stored entry.
     */
    private static JSONObject newest(String list) throws Exception {
        JSONArray items = StandInServer.forum(StandInSession.HOST).getJSONArray(list);
        return items.getJSONObject(items.length() - 1);
    }

    @Test
    public void sendsANewPrivateMessageToTheTypedRecipient() throws Exception {
        // Channel 3 puts the send into the messages list. The recipient is typed by username but
        // stored as a user id, which is why the check below expects "3".
        CreateMessageActivity activity = compose(3);
        ((EditText) activity.findViewById(R.id.conv_msgto)).setText("tomas");
        ((EditText) activity.findViewById(R.id.conv_msgsubject)).setText("Server move");
        send(activity, "We move on Friday.");

        JSONObject message = newest("messages");
        assertEquals("3", message.getJSONArray("to").getString(0));
        assertEquals("Server move", message.getString("subject"));
        assertEquals("We move on Friday.", message.getString("content"));
    }

    @Test
    public void aRefusedSendShowsTheForumsReasonAndKeepsTheText() throws Exception {
        final CreateMessageActivity activity = compose(3);
        ((EditText) activity.findViewById(R.id.conv_msgto)).setText("nobody");
        ((EditText) activity.findViewById(R.id.conv_msgsubject)).setText("Hello");
        ((EditText) activity.findViewById(R.id.conv_msgcontent)).setText("Hi there.");
        // The send is triggered by hand rather than through send, because a refused send leaves
        // the activity open. The wait instead watches for a toast carrying the forum's own error
        // text.
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        StandInSession.idleUntil(() -> "Unknown user: nobody".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open and the typed body is unchanged, so nothing typed is lost when the
        // recipient is rejected.
        assertFalse(activity.isFinishing());
        assertEquals("Hi there.", ((EditText) activity.findViewById(R.id.conv_msgcontent)).getText().toString());
    }

    @Test
    public void aUserInvitedByMessageIsOfferedAsARecipientLater() throws Exception {
        // Nothing is typed before the send on this screen. The recipient comes from the extra_user
        // bean, and its fuid becomes the stored recipient id.
        UserBean tomas = new UserBean();
        tomas.setForumUsername("tomas");
        tomas.setFuid(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class)
                .putExtra("tapatalk_forum_id", 1001).putExtra("extra_channel", 3)
                .putExtra("extra_user", tomas).putExtra("data_from", "from_chat_search_user");
        final CreateMessageActivity invite = Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
        invite.onOptionsItemSelected(new RoboMenuItem(0));
        StandInSession.idleUntil(() -> invite.isFinishing());
        JSONObject message = newest("messages");
        // The recipient list is exactly the bean's fuid. The body must end with the invite link,
        // and the assertion passes the full body as its failure message.
        assertEquals("[\"3\"]", message.getJSONArray("to").toString());
        assertTrue(message.getString("content"), message.getString("content").endsWith(" http://link.example/invite"));

        // the field's suggestions: the users the forum's sends have stored
        CreateMessageActivity next = compose(3);
        // Collects every entry of a fresh screen's recipient suggestions. Since this is a new
        // activity, a name can only appear here from what the earlier send stored.
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < next.recipientAdapter.getCount(); i++) {
            offered.add(((UserBean) next.recipientAdapter.getItem(i)).getForumUsername());
        }
        assertTrue(offered.toString(), offered.contains("tomas"));
    }

    @Test
    public void repliesToTheSenderOfTheReadMessage() throws Exception {
        // The reader gets the inbox message and the forum as extras. Menu item 4 opens compose,
        // and send completes what it prefilled.
        Intent intent = new Intent().putExtra("pm", inboxMessage()).putExtra("tapatalkforum", forum());
        send(choose(read(PMContentActivity.class, intent), 4), "Yes, gladly.");

        JSONObject message = newest("messages");
        // The reply goes to user id 1, the sender the reader loaded. Its subject is "Re: " plus
        // the loaded subject, and reply_to names message 5000.
        assertEquals("1", message.getJSONArray("to").getString(0));
        assertEquals("Re: Moderator role", message.getString("subject"));
        assertEquals("5000", message.getString("reply_to"));
    }

    @Test
    public void replyAllAndForwardSendTheForumsQuoteOfTheMessage() throws Exception {
        Intent intent = new Intent().putExtra("pm", inboxMessage()).putExtra("tapatalkforum", forum());
        // One reader serves both menu choices. The forward's intent is therefore taken only after
        // choose has consumed the reply-all one.
        PMContentActivity reader = read(PMContentActivity.class, intent);
        // reply all: everyone on the message but kira, i.e. ruth
        send(choose(reader, 5), "Count me in.");
        JSONObject message = newest("messages");
        // The typed text follows the quote block and a newline. For example, "Count me in."
        // becomes "[quote=ruth]…[/quote]\nCount me in.".
        assertEquals("[\"1\"]", message.getJSONArray("to").toString());
        assertEquals("[quote=ruth]Would you like to moderate the Minecraft forum?[/quote]\nCount me in.",
                message.getString("content"));

        CreateMessageActivity forward = choose(reader, 6);
        // Forward prefills the subject with "Fwd: " but leaves the recipient empty, so it is typed
        // next.
        assertEquals("Fwd: Moderator role", ((EditText) forward.findViewById(R.id.conv_msgsubject)).getText().toString());
        ((EditText) forward.findViewById(R.id.conv_msgto)).setText("tomas");
        send(forward, "FYI");
        message = newest("messages");
        assertEquals("[\"3\"]", message.getJSONArray("to").toString());
        // The forwarded entry records forward_of 5000, and its body opens with the same quote
        // block as the reply-all one.
        assertEquals("5000", message.getString("forward_of"));
        assertTrue(message.getString("content").startsWith("[quote=ruth]Would you like"));
    }

    @Test
    public void startsAConversationWithTheTypedUsers() throws Exception {
        // Channel 0 writes to the conversations list instead of messages.
        CreateMessageActivity activity = compose(0);
        ((EditText) activity.findViewById(R.id.conv_msgto)).setText("ruth");
        ((EditText) activity.findViewById(R.id.conv_msgsubject)).setText("Build contest");
        send(activity, "Who judges?");

        JSONObject conversation = newest("conversations");
        assertEquals("Build contest", conversation.getString("title"));
        // The participants list starts with the signed-in user's id "2", followed by the typed
        // user's id "1".
        assertEquals("[\"2\",\"1\"]", conversation.getJSONArray("participants").toString());
        assertEquals("Who judges?", conversation.getJSONArray("messages").getJSONObject(0).getString("content"));
    }

    @Test
    public void repliesToAndQuotesTheReadConversation() throws Exception {
        // Only the id is set on the bean. The title and messages come from the server, which is
        // where the "Re: Friday event" subject below comes from.
        Conversation conversation = new Conversation();
        conversation.setConv_id("7000");
        Intent intent = new Intent().putExtra("conversation", conversation).putExtra("conv_id", "7000")
                .putExtra("tapatalkforum", forum());
        TkConversationActivity reader = read(TkConversationActivity.class, intent);
        // Menu item 1 opens a reply whose subject is prefilled from the loaded title.
        CreateMessageActivity reply = choose(reader, 1);
        assertEquals("Re: Friday event", ((EditText) reply.findViewById(R.id.conv_msgsubject)).getText().toString());
        send(reply, "I bring snacks.");
        // The reply is appended to the conversation's messages, so the check reads the last entry
        // rather than the first.
        JSONArray messages = newest("conversations").getJSONArray("messages");
        assertEquals("I bring snacks.", messages.getJSONObject(messages.length() - 1).getString("content"));

        // the quote is of the last message shown (tomas's), not of the reply sent since
        send(choose(reader, 2), "Great!");
        messages = newest("conversations").getJSONArray("messages");
        // The stored body is the quote block, then a newline, then the typed text.
        assertEquals("[quote=tomas]Count me in.[/quote]\nGreat!", messages.getJSONObject(messages.length() - 1).getString("content"));
    }

    @Test
    public void aSavedDraftIsOfferedAgainAndADiscardedOneIsNot() throws Exception {
        // The same intent is reused for all three screens, so each opens on the same forum and
        // channel.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class)
                .putExtra("tapatalk_forum_id", 1001).putExtra("extra_channel", 3);
        ActivityController<CreateMessageActivity> first = Robolectric.buildActivity(CreateMessageActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.conv_msgsubject)).setText("Server move");
        ((EditText) first.get().findViewById(R.id.conv_msgcontent)).setText("We move on Friday.");
        // Pressing back with unsent text raises a dialog. Its neutral button is the one that keeps
        // the draft for the next screen.
        first.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs the click's posted work before the screen is taken down through pause, stop
        // and destroy.
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop().destroy();

        // A new screen with the same intent offers the draft in a dialog straight away. Its
        // positive button fills the subject and body back in.
        ActivityController<CreateMessageActivity> second = Robolectric.buildActivity(CreateMessageActivity.class, intent).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Server move", ((EditText) second.get().findViewById(R.id.conv_msgsubject)).getText().toString());
        assertEquals("We move on Friday.", ((EditText) second.get().findViewById(R.id.conv_msgcontent)).getText().toString());
        // Back is pressed again on the restored text. On this dialog the positive button discards
        // the draft, and the dialog is kept for the identity check at the end.
        second.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        second.pause().stop().destroy();

        // A third screen raises no new dialog, so the latest dialog is still the discard one.
        // Comparing by identity shows that no draft was offered.
        Robolectric.buildActivity(CreateMessageActivity.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog() == discard);
    }

    @Test
    public void emojiAndBBCodeGoInAtTheCursor() throws Exception {
        CreateMessageActivity activity = compose(3);
        EditText content = (EditText) activity.findViewById(R.id.conv_msgcontent);
        content.setText("Hi");
        // Offset 2 is the length of "Hi", so the cursor sits at the end of the text.
        content.setSelection(2);
        activity.findViewById(R.id.newtopic_footer_emoji_btn).performClick();
        // Grid item 0 goes in at that cursor, which turns "Hi" into "Hi :) ".
        activity.emojiGrid.performItemClick(null, 0, 0);
        assertEquals("Hi :) ", content.getText().toString());

        activity.findViewById(R.id.newtopic_footer_bbcode_btn).performClick();
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The loop finds the index of the URL action among the listed names. url stays -1 if no
        // entry matches.
        int url = -1;
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if ("action_bbcode_url".equals(actions.getAdapter().getItem(i))) url = i;
        }
        actions.performItemClick(null, url, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hi :) [URL][/URL]", content.getText().toString());
        // The cursor lands between the two tags. "Hi :) [URL]" has 11 characters, so the selection
        // starts at 11, ready for the link text.
        assertEquals("Hi :) [URL]".length(), content.getSelectionStart());
    }

    @Test
    public void anAttachedFileIsUploadedAndSentWithTheConversation() throws Exception {
        // "No griefing." is 12 bytes, which gives the size check below a known value.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rules.txt");
        Files.write(file.toPath(), "No griefing.".getBytes());
        final CreateMessageActivity activity = compose(0);
        // The picker's result is fed in directly, with request code 4 and the file URI. The upload
        // starts before any send, and the test waits until one attachment name is listed.
        activity.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        StandInSession.idleUntil(() -> activity.attachmentNames.size() == 1);
        JSONObject upload = newest("attachments");
        assertEquals("rules.txt", upload.getString("name"));
        assertEquals(12, upload.getInt("size"));

        ((EditText) activity.findViewById(R.id.conv_msgto)).setText("ruth");
        ((EditText) activity.findViewById(R.id.conv_msgsubject)).setText("Rules");
        send(activity, "See the file.");
        JSONObject message = newest("conversations").getJSONArray("messages").getJSONObject(0);
        // The sent message lists the upload's id, and the upload record names that message in
        // message_id. The link is therefore checked in both directions.
        assertEquals("[\"" + upload.getString("id") + "\"]", message.getJSONArray("attachments").toString());
        assertEquals(message.getString("id"), upload.getString("message_id"));
    }

    @Test
    public void aFileTypeTheForumDoesNotAllowIsNotUploaded() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tool.exe");
        Files.write(file.toPath(), new byte[] {1, 2});
        CreateMessageActivity activity = compose(0);
        // A file with the .exe extension is refused before any upload.
        activity.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // No idle runs before this check, so the toast must come from onActivityResult itself.
        assertEquals("This file type is not allowed.", ShadowToast.getTextOfLatestToast());
        // only the 'add' tile
        assertEquals(1, activity.attachAdapter.getItemCount());
    }
}
