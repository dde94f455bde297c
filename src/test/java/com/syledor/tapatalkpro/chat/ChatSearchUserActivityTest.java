package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.forum.thread.StandInSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatSearchUserActivityTest {

    @Test
    public void theForumsNewChatFindsAFollowedAccountToChatWithAndASearchedMemberToMessage() throws Exception {
        // kira logs in (her account follows tomas) and signs in to the forum from its container
        final SlidingMenuActivity container = FromStart.signedInForum(FromStart.logIn("kira@mail.example", "kira-pass"), "kira", "kira-pass");
        // the forum container's New chat item opens the search
        RoboMenu menu = new RoboMenu(container);
        container.onCreateOptionsMenu(menu);
        // The item is matched by its shown title, so the label must stay "New chat". With no
        // match, newChat is still null when it is selected below.
        MenuItem newChat = null;
        for (int i = 0; i < menu.size(); i++) {
            if ("New chat".equals(String.valueOf(menu.getItem(i).getTitle()))) newChat = menu.getItem(i);
        }
        container.onOptionsItemSelected(newChat);
        // The search screen is built from the intent the container started, so it gets the same
        // extras it would in the app.
        final ChatSearchUserActivity activity = Robolectric.buildActivity(ChatSearchUserActivity.class,
                shadowOf(container).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.chat_search_user_recylerview);

        // tomas, followed on this forum: his account's chat room opens
        idleUntil(() -> row(list, "tomas") != null);
        row(list, "tomas").performClick();
        // The room may start only after work on the main looper, so the test waits instead of
        // reading the started activity at once.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ChatRoomChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // typing "ru" finds ruth among the forum's members; she has no account: invite → the forum PM "Let's chat"
        activity.searchEditText.setText("ru");
        idleUntil(() -> row(list, "ruth") != null);
        row(list, "ruth").performClick();
        // The latest dialog at this point is the invite prompt. It is kept so the second tap can
        // be shown to open no new one.
        AlertDialog invite = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONArray pms = StandInServer.forum(StandInSession.HOST).getJSONArray("messages");
        // The invite is the second entry, so the forum's seed holds one message before it. The
        // list is read live from the server state.
        idleUntil(() -> pms.length() == 2);
        assertEquals("Let's chat", pms.getJSONObject(1).getString("subject"));
        // asked no more, a second tap on her opens a message to her
        row(list, "ruth").performClick();
        // Still the same dialog: the second tap on ruth asked nothing.
        assertEquals(invite, ShadowAlertDialog.getLatestDialog());
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Still two messages: the second tap sent no further invite.
        assertEquals(2, pms.length());
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.forum.pm.CreateMessageActivity", compose.getComponent().getClassName());
        assertEquals("ruth", ((UserBean) compose.getSerializableExtra("extra_user")).getForumUsername());
    }

    /** The list row showing this user name, laid out as a 320-wide window would. */
    private static View row(RecyclerView list, String name) {
        // Robolectric runs no layout pass on its own. Measuring and laying out on each call makes
        // rows bound after a data change exist as children. The height of 4000 leaves room for
        // every row of these lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name_ = list.getChildAt(i).findViewById(R.id.chat_search_item_ttv_username);
            if (name_ != null && name.equals(((TextView) name_).getText().toString())) return list.getChildAt(i);
        }
        // This is null while no row shows the name, which is what the waits above poll for.
        return null;
    }
}
