package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static com.syledor.tapatalkpro.chat.ChatSignIn.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.g;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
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

    /** kira (501) follows tomas (502) and mira (503); a group room "group-9-501" holds kira and tomas. */
    @Before
    public void signInAndFetchRooms() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        g.clear();
        JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        StandInServer.state().getJSONArray("accounts").put(new JSONObject().put("au_id", "503").put("username", "mira")
                .put("email", "mira@mail.example").put("forums", new JSONArray()).put("following", new JSONArray()));
        kira.getJSONArray("following").put("503");
        JSONObject group = new JSONObject(StandInServer.state().getJSONArray("chat_rooms").getJSONObject(0).toString());
        StandInServer.state().getJSONArray("chat_rooms").put(group.put("id", "group-9-501").put("type", "invitegroup")
                .put("name", "Builders").put("messages", new JSONArray()));
        UserSession.getInstance().signOut();
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("token", "t-501").put("confirmed", true), true);
        ChatManager.getInstance().reset();
        ChatSignIn.signInAndFetchRooms();
    }

    /** Picking a followed user in a 1to1 room's "Add people" makes a group room of all three. */
    @Test
    public void pickingAFollowedUserMakesAGroupRoom() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ChatRoomChatActivity.class).putExtra("bthread", DaoCore.a(BThread.class, (Object) "0-501-502"));
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class, intent).setup().get();
        RoboMenu menu = new RoboMenu(room);
        room.onCreateOptionsMenu(menu);
        ChatRoomInfoActivity info = Robolectric.buildActivity(ChatRoomInfoActivity.class, menu.getItem(1).getIntent()).setup().get();
        ChatAddPeopleFragment fragment = (ChatAddPeopleFragment) info.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // tomas is in the room already: only mira is offered, under the "Tapatalk" section
        idleUntil(() -> fragment.adapter.getItemCount() == 2);
        assertEquals(2, fragment.adapter.getItemCount());
        RecyclerView list = info.findViewById(R.id.chat_search_user_recylerview);
        RecyclerView.ViewHolder row = fragment.adapter.createViewHolder(list, fragment.adapter.getItemViewType(1));
        fragment.adapter.bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.participates).performClick();

        idleUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent started = shadowOf(info).getNextStartedActivity();
        BThread group = (BThread) started.getSerializableExtra("bthread");
        assertEquals("invitegroup", group.getType());
        assertEquals(3, started.getIntExtra("invitgroupnum", 0));
        assertEquals("[501, 502, 503]", membersOf(group.getEntityID()));
    }

    /** Picking a user in a group room's "Add people" invites him: the room gains him and the screen closes. */
    @Test
    public void pickingAUserInvitesHimToAGroupRoom() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomInfoActivity.class)
                .putExtra("bthread", DaoCore.a(BThread.class, (Object) "group-9-501")).putExtra("add_people", true);
        ChatRoomInfoActivity info = Robolectric.buildActivity(ChatRoomInfoActivity.class, intent).setup().get();
        ChatAddPeopleFragment fragment = (ChatAddPeopleFragment) info.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        idleUntil(() -> fragment.adapter.getItemCount() == 3);
        RecyclerView list = info.findViewById(R.id.chat_search_user_recylerview);
        for (int i = 1; i < 3; i++) {
            RecyclerView.ViewHolder row = fragment.adapter.createViewHolder(list, fragment.adapter.getItemViewType(i));
            fragment.adapter.bindViewHolder(row, i);
            if ("mira".equals(((TextView) row.itemView.findViewById(R.id.participatesUser)).getText().toString())) {
                row.itemView.findViewById(R.id.participates).performClick();
            }
        }

        idleUntil(info::isFinishing);
        assertEquals("mira invited", ShadowToast.getTextOfLatestToast());
        assertEquals("[501, 502, 503]", membersOf("group-9-501"));
    }
}
