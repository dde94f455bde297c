/*
 * Drives the chat room settings screen under Robolectric against the JSON state held by
 * StandInServer. Setup adds a twelve-member group room, signs kira (501) in and fetches her rooms.
 * Each test opens ChatRoomInfoActivity through the room screen's options menu, takes
 * ChatRoomSettingsFragment from the content frame and waits with idleUntil for its rows to load.
 * It then acts on menu items, list rows or dialogs and checks both the screen and the server
 * state. The room, members and rows helpers turn that state and the fragment's items into strings
 * the assertions compare.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.syledor.tapatalkpro.chat.ChatSignIn.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.g;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomSettingsFragmentTest {

    /**
     * Scans chat_rooms linearly and returns the live JSONObject, so puts on it change server
     * state; an unknown id gives null, and members() would then throw.
     */
    private static JSONObject room(String id) {
        JSONArray rooms = StandInServer.state().optJSONArray("chat_rooms");
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.optJSONObject(i).optString("id").equals(id)) return rooms.optJSONObject(i);
        }
        return null;
    }

    /**
     * Joins the au_id of each member in server array order through List.toString, e.g. "[501, 502,
     * 503, 601, …]", the form the assertions expect.
     */
    private static String members(String id) {
        List<String> ids = new ArrayList<>();
        JSONArray m = room(id).optJSONArray("members");
        for (int i = 0; i < m.length(); i++) ids.add(m.optJSONObject(i).optString("au_id"));
        return ids.toString();
    }

    /** The rows of the member list: titles as they are, users by name (or id, while it is loaded). */
    private static String rows(ChatRoomSettingsFragment fragment) {
        List<String> rows = new ArrayList<>();
        for (Object item : fragment.items) {
            // Any item that is not a BUser is cast to String, so another item type would throw
            // ClassCastException here.
            rows.add(item instanceof BUser ? (android.text.TextUtils.isEmpty(((BUser) item).getName()) ? ((BUser) item).getEntityID() : ((BUser) item).getName()) : (String) item);
        }
        return rows.toString();
    }

    /**
     * Clicks a button of the most recently shown dialog; it must be called after that dialog
     * opens, and the cast fails if the latest dialog is not an AlertDialog.
     */
    private static void confirm(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
    }

    /**
     * kira (501) runs the room "group-9-501" (role 2) with tomas (502) as moderator, and milo (503)
     * and nine more members (601…609, without accounts); in the forum's room kira is admin too.
     */
    @Before
    public void signInAndFetchRooms() throws Exception {
        // Reset follows start, so every edit below lands on fresh state and no test sees another's
        // changes.
        StandInServer.start();
        StandInServer.reset();
        // The token matches the one saved in the session below; the server checks the session
        // against it.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        // Twelve members in all: role 2 for 501, role 1 for 502, role 0 for 503 and for 601 to
        // 609.
        JSONArray members = new JSONArray().put(new JSONObject().put("au_id", "501").put("role", 2))
                .put(new JSONObject().put("au_id", "502").put("role", 1)).put(new JSONObject().put("au_id", "503").put("role", 0));
        for (int i = 601; i <= 609; i++) members.put(new JSONObject().put("au_id", "" + i).put("role", 0));
        // Round-tripping through toString copies the first room, so the overrides below leave that
        // room untouched.
        JSONObject group = new JSONObject(StandInServer.state().getJSONArray("chat_rooms").getJSONObject(0).toString());
        StandInServer.state().getJSONArray("chat_rooms").put(group.put("id", "group-9-501").put("type", "invitegroup")
                .put("name", "Builders").put("description", "We build").put("members", members).put("messages", new JSONArray()));
        // Edits the live object returned by room(), so the forum room's first member gets role 2
        // on the server.
        room("forum-group-chat-1001").getJSONArray("members").getJSONObject(0).put("role", 2);
        // Signing out first lets the saved info replace any session left by an earlier test.
        UserSession.getInstance().signOut();
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("token", "t-501").put("confirmed", true), true);
        // Must run after saveUserInfo, because it signs in the account that is saved.
        ChatSignIn.signInAndFetchRooms();
    }

    /** The room's menu opens its settings on the room. */
    private ChatRoomInfoActivity openSettings(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomChatActivity.class)
                .putExtra("bthread", DaoCore.a(BThread.class, (Object) roomId));
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class, intent).setup().get();
        RoboMenu menu = new RoboMenu(room);
        room.onCreateOptionsMenu(menu);
        // The info screen's intent is taken from the menu item at index 1, so this depends on the
        // order of the room menu.
        return Robolectric.buildActivity(ChatRoomInfoActivity.class, menu.getItem(1).getIntent()).setup().get();
    }

    private static ChatRoomSettingsFragment settings(ChatRoomInfoActivity info) {
        // The cast fails once another fragment, such as ChatAddPeopleFragment, holds the content
        // frame.
        return (ChatRoomSettingsFragment) info.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Admins come first, then the room's actions and the members, ten a page; scrolling down loads the rest. */
    @Test
    public void settingsShowTheRoomAndItsMembersPaged() throws Exception {
        ChatRoomInfoActivity info = openSettings("group-9-501");
        ChatRoomSettingsFragment fragment = settings(info);
        // The first page holds ten users: 501, 502, 503 and 601 to 607. Add the four title and
        // action rows (Admins, Members, Add people, Remove people) and that gives 14 items.
        idleUntil(() -> fragment.items.size() >= 14);
        assertEquals("Builders", ((TextView) info.findViewById(R.id.chat_name_member)).getText().toString());
        assertEquals("We build", ((TextView) info.findViewById(R.id.chat_num_member)).getText().toString());
        assertEquals("[Admins, kira, tomas, Members, Add people, Remove people, milo, 601, 602, 603, 604, 605, 606, 607]",
                rows(fragment).substring(0, rows(fragment).indexOf("607") + 3) + "]");

        ListView list = info.findViewById(R.id.participates_list);
        // Selecting the last row scrolls to the end, which loads the next page. 608 and 609 then
        // bring the count to exactly 16.
        list.setSelection(list.getCount() - 1);
        idleUntil(() -> fragment.items.size() == 16);
        assertTrue(rows(fragment).endsWith("607, 608, 609]"));
        // the mute switch is kept for the room
        ((Switch) info.findViewById(R.id.chat_noti_chectbox)).setChecked(true);
        // The preference key is "mute_room_" followed by the room id.
        assertTrue(PrefsUtil.getPrefs(info).getBoolean("mute_room_group-9-501", false));
    }

    /** A 1to1 room lists its two members under the add-people row, without admins. */
    @Test
    public void oneToOneRoomListsItsMembers() throws Exception {
        ChatRoomSettingsFragment fragment = settings(openSettings("0-501-502"));
        // Both ids contain "50", so this waits until kira and tomas show by name rather than by
        // id.
        idleUntil(() -> fragment.items.size() == 4 && !rows(fragment).contains("50"));
        assertEquals("[Members, Add people, kira, tomas]", rows(fragment));
    }

    /** An admin renames the room and gives it a new photo: the server keeps both, the header shows them. */
    @Test
    public void renameAndChangePhoto() throws Exception {
        ChatRoomInfoActivity info = openSettings("group-9-501");
        ChatRoomSettingsFragment fragment = settings(info);
        idleUntil(() -> fragment.items.size() >= 14);
        RoboMenu menu = new RoboMenu(info);
        fragment.onPrepareOptionsMenu(menu);
        // The fragment fills the menu itself, so the count is read from onPrepareOptionsMenu.
        assertEquals(3, menu.size()); // leave, rename, photo
        shadowOf(info).clickMenuItem(18);
        ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.customize)).setText("Makers");
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The wait is on the header, which updates last; the server and the local thread are
        // checked afterwards.
        idleUntil(() -> "Makers".equals(((TextView) info.findViewById(R.id.chat_name_member)).getText().toString()));
        assertEquals("Makers", room("group-9-501").getString("name"));
        assertEquals("Makers", DaoCore.a(BThread.class, (Object) "group-9-501").getName());

        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        // Writes a real 8×8 PNG, so the upload has a readable file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(info).clickMenuItem(17);
        // Delivers the picker's result directly: request code 1000, with an Image under the
        // "image" extra.
        fragment.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("image", new Image(png.getPath(), "image/png")));
        // Two waits: first the server's logo must end with the file name, then the local thread
        // must carry the same URL.
        idleUntil(() -> room("group-9-501").optString("logo").endsWith("/logo.png"));
        idleUntil(() -> room("group-9-501").optString("logo").equals(DaoCore.a(BThread.class, (Object) "group-9-501").getLogo()));
        assertEquals(room("group-9-501").getString("logo"), DaoCore.a(BThread.class, (Object) "group-9-501").getLogo());
    }

    /** An admin's long press on a member offers to remove him; confirmed, he leaves the room and the list. */
    @Test
    public void longPressRemovesAMember() throws Exception {
        ChatRoomInfoActivity info = openSettings("group-9-501");
        ChatRoomSettingsFragment fragment = settings(info);
        idleUntil(() -> fragment.items.size() >= 14);
        ListView list = info.findViewById(R.id.participates_list);
        // milo's row follows the admins' title and two rows, the members' title and the two action rows
        fragment.onItemLongClick(list, null, 6 + list.getHeaderViewsCount(), 0);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.chat_dialoglist);
        assertEquals("Remove from room", options.getAdapter().getItem(0));
        options.performItemClick(null, 0, 0);
        confirm(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> !rows(fragment).contains("milo"));
        // Only 503 is gone; every other member keeps its place in the server's order.
        assertEquals("[501, 502, 601, 602, 603, 604, 605, 606, 607, 608, 609]", members("group-9-501"));
    }

    /** The "Add people" row opens adding people over the settings; back returns to them. */
    @Test
    public void addPeopleRowOpensAddingPeople() throws Exception {
        ChatRoomInfoActivity info = openSettings("group-9-501");
        ChatRoomSettingsFragment fragment = settings(info);
        idleUntil(() -> fragment.items.size() >= 14);
        ListView list = info.findViewById(R.id.participates_list);
        // Position 4 is the "Add people" row, offset by the header views.
        list.performItemClick(null, 4 + list.getHeaderViewsCount(), 0);
        // Idling lets the fragment transaction commit before the content frame is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChatAddPeopleFragment);
        info.getSupportFragmentManager().popBackStackImmediate();
        // Popping the back stack brings back the same fragment instance, not a new one.
        assertEquals(fragment, info.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        // the follows it loaded stay cached for later tests otherwise
        String key = "search_following_url" + UserSession.getInstance().getAuid();
        // Waiting until the entry exists means the removal cannot run before the load stores it.
        idleUntil(() -> CacheManager.getInstance(info).get(key) != null);
        CacheManager.getInstance(info).remove(key);
    }

    /** Leaving the room takes the member out of it on the server and closes the settings. */
    @Test
    public void leaveTheRoom() throws Exception {
        ChatRoomInfoActivity info = openSettings("group-9-501");
        // The fragment is looked up on each poll, because the test never keeps a reference to it.
        idleUntil(() -> settings(info).items.size() >= 14);
        shadowOf(info).clickMenuItem(12);
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Waits on the server first; the activity is only checked as finishing after 501 has left
        // the member list.
        idleUntil(() -> !members("group-9-501").contains("501"));
        assertTrue(info.isFinishing());
        assertEquals("[502, 503, 601, 602, 603, 604, 605, 606, 607, 608, 609]", members("group-9-501"));
    }

    /** A forum's room lists only its moderators; its admin sets who can view it and clears its messages. */
    @Test
    public void forumRoomVisibilityAndClear() throws Exception {
        ChatRoomInfoActivity info = openSettings("forum-group-chat-1001");
        ChatRoomSettingsFragment fragment = settings(info);
        // Three rows: one title and the two members.
        idleUntil(() -> fragment.items.size() == 3);
        assertEquals("[Moderators, kira, tomas]", rows(fragment));
        // each shows by the name of its forum account
        ListView moderators = info.findViewById(R.id.participates_list);
        idleUntil(() -> {
            // The list is laid out on every poll, so its views show names as they load.
            FromStart.layout(moderators);
            return FromStart.texts(moderators).containsAll(java.util.Arrays.asList("kira", "tomas"));
        });
        assertFalse(FromStart.texts(moderators).contains("Unregistered"));

        info.findViewById(R.id.chat_option_setting_layout).performClick();
        // Item 1 of the option dialog gives "Members only" on screen and option 1 on the server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Members only", ((TextView) info.findViewById(R.id.chat_option_text)).getText().toString());
        idleUntil(() -> room("forum-group-chat-1001").optInt("option") == 1);
        assertEquals(1, room("forum-group-chat-1001").getInt("option"));

        shadowOf(info).clickMenuItem(15);
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Waits for the realtime database path to read null, then for the local thread to be
        // empty.
        idleUntil(() -> g.a().a("https://chat-db.example/threads/forum-group-chat-1001/messages").get() == null);
        idleUntil(() -> DaoCore.a(BThread.class, (Object) "forum-group-chat-1001").getMessagesWithOrder(1, 0).isEmpty());
        assertEquals(0, DaoCore.a(BThread.class, (Object) "forum-group-chat-1001").getMessagesWithOrder(1, 0).size());
    }
}
