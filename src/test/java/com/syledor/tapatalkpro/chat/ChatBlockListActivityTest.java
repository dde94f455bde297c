/*
 * Checks, under Robolectric, that leaving a one-to-one chat room with blocking makes the peer the
 * only entry of the blocked-users screen. The test signs kira in and fetches her rooms, then opens
 * room 0-501-502 and fills its options menu into a RoboMenu. It leaves the room with blocking and
 * starts the blocked-users screen from the first menu item's intent, then reads the row that
 * screen shows.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static com.syledor.tapatalkpro.chat.ChatSignIn.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.g;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;


@RunWith(RobolectricTestRunner.class)
public class ChatBlockListActivityTest {

    /** Blocking the peer when leaving a 1to1 room lists him under the room screen's "Blocked users". */
    @Test
    public void aBlockedPeerIsListedByName() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        g.clear();
        // The account's chat token is set to t-501, the same token saved in the session below;
        // ChatManagerTest expects any other token to make the chat sign-in fail.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().signOut();
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("token", "t-501").put("confirmed", true), true);
        Context context = RuntimeEnvironment.getApplication();
        ChatSignIn.signInAndFetchRooms();

        Intent intent = new Intent(context, ChatRoomChatActivity.class).putExtra("bthread", DaoCore.a(BThread.class, (Object) "0-501-502"));
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class, intent).setup().get();
        RoboMenu menu = new RoboMenu(room);
        // The RoboMenu holds items only after onCreateOptionsMenu fills it, and item 0's intent is
        // what opens the blocked list further down.
        room.onCreateOptionsMenu(menu);
        room.adapter.leaveRoom(true);
        // The main looper is drained so that work the leave posted there has run before the
        // blocked list is opened.
        shadowOf(Looper.getMainLooper()).idle();

        ChatBlockListActivity blocked = Robolectric.buildActivity(ChatBlockListActivity.class, menu.getItem(0).getIntent()).setup().get();
        ListView list = blocked.findViewById(R.id.chat_block_list);
        // The count is right at once, but the user's name comes later, so the test polls for tomas
        // before it renders row 0 and reads the name view.
        assertEquals(1, list.getAdapter().getCount());
        idleUntil(() -> "tomas".equals(((BUser) list.getAdapter().getItem(0)).getName()));
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.participatesUser);
        assertEquals("tomas", name.getText().toString());
    }
}
