package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.FromStart.click;
import static com.syledor.tapatalkpro.FromStart.find;
import static com.syledor.tapatalkpro.FromStart.idleUntil;
import static com.syledor.tapatalkpro.FromStart.layout;
import static com.syledor.tapatalkpro.FromStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatAddPeopleFragmentTest {

    private static String membersOf(String roomId) throws Exception {
        List<String> members = new ArrayList<>();
        JSONArray rooms = StandInServer.state().getJSONArray("chat_rooms");
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).getString("id").equals(roomId)) {
                JSONArray m = rooms.getJSONObject(i).getJSONArray("members");
                for (int j = 0; j < m.length(); j++) members.add(m.getJSONObject(j).getString("au_id"));
            }
        }
        return members.toString();
    }

    /** kira, who follows tomas and (on the directory now) milo, logs in; the server holds these rooms too. */
    private static AccountEntryActivity logIn(String... rooms) throws Exception {
        AccountEntryActivity start = FromStart.launch();
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("following").put("503");
        for (String room : rooms) StandInServer.state().getJSONArray("chat_rooms").put(new JSONObject(room));
        return FromStart.logIn(start, "kira@mail.example", "kira-pass");
    }

    /** A group room that kira runs, with tomas in it. */
    private static final String BUILDERS = "{\"id\": \"group-9-501\", \"type\": \"invitegroup\", \"name\": \"Builders\","
            + " \"creator\": \"501\", \"created\": 1738200000, \"messages\": [], \"members\": [{\"au_id\": \"501\", \"role\": 2},"
            + " {\"au_id\": \"502\", \"role\": 0}]}";

    private static ActivityController<ChatRoomInfoActivity> lastInfo;

    /** The room's menu item (Blocked users, Chat room settings, Add people) opened from the room. */
    private static ChatRoomInfoActivity menu(ChatRoomChatActivity room, int item) {
        RoboMenu menu = new RoboMenu(room);
        room.onCreateOptionsMenu(menu);
        lastInfo = Robolectric.buildActivity(ChatRoomInfoActivity.class, menu.getItem(item).getIntent()).setup();
        return lastInfo.get();
    }

    /** The Messages tab's row opens its room, whose Add people lists the followed users that are not in it yet. */
    private static ChatRoomInfoActivity addPeople(AccountEntryActivity home, String row) throws Exception {
        FromStart.selectTab(home, AccountEntryActivity.TAB_MESSAGES);
        View inbox = home.findViewById(R.id.content);
        idleUntil(() -> {
            layout(inbox);
            return find(inbox, row) != null;
        });
        click(inbox, row);
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ChatRoomInfoActivity info = menu(room, 2);
        idleUntil(() -> shown(info).contains("milo"));
        assertFalse(shown(info).contains("tomas"));
        return info;
    }

    private static List<String> shown(Activity activity) {
        View list = activity.findViewById(R.id.chat_search_user_recylerview);
        if (list == null) return new ArrayList<>();
        layout(list);
        return texts(list);
    }

    /** In the 1to1 room with tomas, picking milo makes a room of the three, whose settings list them. */
    @Test
    public void addingAPersonToA1to1RoomMakesARoomOfTheThree() throws Exception {
        ChatRoomInfoActivity info = addPeople(logIn(), "tomas");
        click(info.findViewById(R.id.chat_search_user_recylerview), "milo");
        idleUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        ChatRoomChatActivity group = Robolectric.buildActivity(ChatRoomChatActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("invitegroup", group.thread.getType());
        assertEquals("[501, 502, 503]", membersOf(group.thread.getEntityID()));

        View members = menu(group, 1).findViewById(R.id.participates_list);
        idleUntil(() -> {
            layout(members);
            return texts(members).containsAll(Arrays.asList("kira", "tomas", "milo"));
        });
    }

    /** In a group room that kira runs, picking milo invites him: the server adds him and the room's settings list him. */
    @Test
    public void addingAPersonToAGroupRoomInvitesHim() throws Exception {
        ChatRoomInfoActivity info = addPeople(logIn(BUILDERS), "Builders");
        click(info.findViewById(R.id.chat_search_user_recylerview), "milo");
        idleUntil(() -> "milo invited".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[501, 502, 503]", membersOf("group-9-501"));

        View members = info.findViewById(R.id.participates_list);
        idleUntil(() -> {
            layout(members);
            return texts(members).contains("milo");
        });
        assertFalse(info.isFinishing());
    }

    /** A group room's Add people, recreated (as on rotation), still leaves out tomas, who is already in the room. */
    @Test
    public void aRecreatedAddPeopleScreenStillLeavesOutTheGroupRoomsMembers() throws Exception {
        addPeople(logIn(BUILDERS), "Builders");
        ActivityController<ChatRoomInfoActivity> info = lastInfo;
        info.recreate();
        idleUntil(() -> shown(info.get()).contains("milo"));
        assertFalse(shown(info.get()).contains("tomas"));
    }

    /** Typing in the search shows the clear button and adds no rows twice; clearing the text hides it again. */
    @Test
    public void typingInTheSearchShowsTheClearButtonWithoutRepeatingRows() throws Exception {
        ChatRoomInfoActivity info = addPeople(logIn(), "tomas");
        View search = info.getToolbar().findViewById(R.id.exploresearch_container);
        EditText field = (EditText) search.findViewById(R.id.exploresearch_edittext);
        View clear = search.findViewById(R.id.exploresearch_clear);
        int milos = Collections.frequency(shown(info), "milo");
        field.setText("m");
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(milos, Collections.frequency(shown(info), "milo"));
        field.setText("");
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }
}
