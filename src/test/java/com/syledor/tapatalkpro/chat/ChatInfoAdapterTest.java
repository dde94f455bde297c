/*
 * Renders single rows of ChatInfoAdapter, the member list of a chat room. It checks which name a
 * member row shows for a forum room and for other rooms. It also checks which logo a member's role
 * selects, and how a plain string renders as a title row.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatInfoAdapterTest {

    /**
     * The second constructor argument is null, so the user carries only the id, names and role set
     * here.
     */
    private static BUser user(String id, String name, String forumName, int role) {
        BUser user = new BUser(id, null);
        user.setName(name);
        user.setForumUserName(forumName);
        user.setRole(role);
        return user;
    }

    /**
     * The adapter gets all the items but only the last one is rendered, so each check puts the
     * member or title under test at the end.
     */
    private static View row(String roomId, Object... items) {
        Context context = RuntimeEnvironment.getApplication();
        ChatInfoAdapter adapter = new ChatInfoAdapter(context, new ArrayList<>(Arrays.asList(items)), roomId);
        return adapter.getView(items.length - 1, null, new FrameLayout(context));
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.participatesUser)).getText().toString();
    }

    /** A forum's room names members by forum name ("Unregistered" without one); other rooms by chat name first. */
    @Test
    public void forumRoomsShowForumNames() {
        assertEquals("tom_f", name(row("forum-group-chat-1001", user("502", "tomas", "tom_f", 0))));
        assertEquals("Unregistered", name(row("forum-group-chat-1001", user("502", "tomas", "", 0))));
        assertEquals("tomas", name(row("0-501-502", user("502", "tomas", "tom_f", 0))));
        // In a one-to-one room an empty chat name falls back to the forum name: "" and tom_f gives
        // tom_f.
        assertEquals("tom_f", name(row("0-501-502", user("502", "", "tom_f", 0))));
    }

    /** Role 1 shows the moderator logo, a higher role the admin logo, 0 none; titles are their own rows. */
    @Test
    public void rolesAndTitles() {
        ImageView logo = row("0-501-502", user("502", "tomas", "", 1)).findViewById(R.id.admin_logo);
        assertEquals(R.drawable.moderator_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        logo = row("0-501-502", user("502", "tomas", "", 2)).findViewById(R.id.admin_logo);
        assertEquals(R.drawable.chat_admin_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row("0-501-502", user("502", "tomas", "", 0)).findViewById(R.id.admin_logo).getVisibility());
        // A String item is rendered as a title row, with its text in userlist_title rather than in
        // a member name view.
        assertEquals("Moderators", ((TextView) row("0-501-502", "Moderators").findViewById(R.id.userlist_title)).getText().toString());
    }
}
