/*
 * Tests moderator banning through ChatUserActions on the forum room held in StandInServer's state.
 * setUp resets the server and builds a plain Activity to host the dialogs. signIn gives a server
 * account a token and saves the same token in the session. banWithDelete clicks through the delete
 * dialog and its confirmation, then polls the main looper up to 10 s until the listener reports.
 * In the first test tomas (502) bans 501: the callback reports true, a toast shows, the room keeps
 * two members and the spam message is gone. In the second, kira (501) fails: the callback reports
 * false, and the members and messages stay as they were.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.google.firebase.database.g;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatUserActionsTest {

    private Activity activity;
    /**
     * One entry per listener callback; an empty list after the wait means no answer came.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * index selects the server account; the token "t-"+auId is written both there and in the
     * session, so the two match.
     */
    private void signIn(int index, String auId, String name) throws Exception {
        StandInServer.state().getJSONArray("accounts").getJSONObject(index).put("token", "t-" + auId);
        UserSession.getInstance().signOut();
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", Integer.parseInt(auId)).put("username", name)
                .put("token", "t-" + auId).put("confirmed", true), true);
    }

    /** Moderator's "delete" then its confirmation: ban with the user's messages deleted, toast, callback. */
    private void banWithDelete(String targetAuId) throws Exception {
        BThread thread = new BThread();
        thread.setEntityID("forum-group-chat-1001");
        // The name "user"+id is what the confirmation text shows, e.g. "user501".
        BUser user = new BUser(targetAuId, null);
        user.setName("user" + targetAuId);
        new ChatUserActions(activity).showDeleteMessagesDialog(thread, user, new ModeratorResponseListener() {
            @Override
            public void onResponse(boolean isSuccess) {
                results.add(isSuccess);
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmation dialog open, so getLatestAlertDialog returns it rather than
        // the first dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete every message of user" + targetAuId + " in this room?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // If the callback never comes, the loop ends after 10 s and the caller's assertion sees
        // "[]".
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The room's messages as the realtime database holds them. */
    private static String messages() {
        return String.valueOf(g.a().a("https://chat-db.example/threads/forum-group-chat-1001/messages").get());
    }

    private static JSONObject room() throws Exception {
        // Index 1 of the reset state's chat_rooms; the tests treat it as the room whose id is
        // forum-group-chat-1001.
        return StandInServer.state().getJSONArray("chat_rooms").getJSONObject(1);
    }

    @Test
    public void adminBansMemberAndDeletesMessages() throws Exception {
        // Puts a message from 501 with the text "spam" into the server room before the ban, so its
        // deletion can be checked.
        room().getJSONArray("messages").put(new JSONObject().put("id", "-x").put("uid", "501").put("text", "spam").put("type", 0).put("time", 1));
        signIn(1, "502", "tomas");
        banWithDelete("501");
        assertEquals("[true]", results.toString());
        assertEquals("Banned.", ShadowToast.getTextOfLatestToast());
        JSONArray members = room().getJSONArray("members");
        // Two members remain, with 502 first.
        assertEquals(2, members.length());
        assertEquals("502", members.getJSONObject(0).getString("au_id"));
        assertFalse(messages().contains("spam"));
    }

    @Test
    public void plainMemberCannotBan() throws Exception {
        signIn(0, "501", "kira");
        banWithDelete("502");
        assertEquals("[false]", results.toString());
        assertEquals("The user could not be banned.", ShadowToast.getTextOfLatestToast());
        // The room still has all three of its members.
        assertEquals(3, room().getJSONArray("members").length());
        assertTrue(messages().contains("Server restart on Friday"));
    }
}
