/*
 * Robolectric tests for SearchFollowUserActivity, the user picker opened from the Messages tab's
 * New message menu item, and for FollowingUserSearch. openPicker selects the tab, builds the
 * options menu, selects its first item, and builds the picker from the started intent.
 * privateMessageTo goes further: it waits for a followed user, clicks him, and picks item 1,
 * "Private message", in the choice dialog. Tests assert on started intents, shown dialogs, and the
 * forum data that StandInServer holds.
 */
package com.syledor.tapatalkpro.directory.search;

import static com.syledor.tapatalkpro.directory.search.SearchTest.idleUntil;
import static com.syledor.tapatalkpro.directory.search.SearchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.action.FollowingUserSearch;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSearchItem;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginHelperTest;
import com.tapatalk.adkgamerscom.R;
import com.tokenautocomplete.ViewSpan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchFollowUserActivityTest {

    @Test
    public void followedUsersShowAndASearchedForumUserGetsAPrivateMessage() throws Exception {
        // Before any search, the list holds only followed users under a "Following" header in
        // first place; ruth, who is not followed, is absent.
        final SearchFollowUserActivity activity = openPicker(FromStart.logIn("kira@mail.example", "kira-pass"));
        final View list = activity.findViewById(R.id.chat_search_user_recylerview);
        idleUntil(() -> texts(list).contains("tomas"));
        assertEquals("Following", texts(list).get(0));
        assertFalse(texts(list).contains("ruth"));

        // tomas, a followed account → chat: his chat room opens
        SearchTest.find(list, "tomas").performClick();
        // Item 0 of the choice dialog is the chat choice; the chat room screen's intent is queued
        // only after an asynchronous step, hence the polling.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.syledor.tapatalkpro.chat.ChatRoomChatActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Enter searches every user of that name: ruth, a user of the forum
        activity.searchEditText.setText("ruth");
        activity.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idleUntil(() -> texts(list).contains("ruth"));
        assertTrue(texts(list).contains("ADK Gamers"));
        assertFalse(texts(list).contains("tomas"));

        // ruth → private message: the forum is loaded, then the compose screen opens for her
        SearchTest.find(list, "ruth").performClick();
        // Item 1 is the private message choice; the compose intent must carry a UserBean whose
        // forum username is ruth.
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(1);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.forum.pm.CreateMessageActivity", compose.getComponent().getClassName());
        assertEquals("ruth", ((UserBean) compose.getSerializableExtra("extra_user")).getForumUsername());
    }

    /** After signing in to the forum, a followed user's Private message opens the compose screen addressed to him; it sends a conversation. */
    @Test
    public void afterSigningInToTheForumAFollowedUsersPrivateMessageIsSentToHim() throws Exception {
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        // The forum sign-in happens before the picker opens, so the private message path runs with
        // a forum session.
        LoginHelperTest.signedInToTheForum(home);
        SearchFollowUserActivity activity = privateMessageTo(home, "tomas");
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        CreateMessageActivity compose = Robolectric.buildActivity(CreateMessageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // the To field shows one chip, drawn from its view
        Editable to = ((EditText) compose.findViewById(R.id.conv_msgto)).getText();
        // Recipients are ViewSpan spans in the To field. Their private "view" field is read by
        // reflection to get the texts the chip draws; exactly one chip must read tomas.
        ViewSpan[] chips = to.getSpans(0, to.length(), ViewSpan.class);
        Field chipView = ViewSpan.class.getDeclaredField("view");
        chipView.setAccessible(true);
        assertEquals(1, chips.length);
        assertEquals(Arrays.asList("tomas"), FromStart.texts((View) chipView.get(chips[0])));
        ((EditText) compose.findViewById(R.id.conv_msgsubject)).setText("Map vote");
        ((EditText) compose.findViewById(R.id.conv_msgcontent)).setText("Which map on Friday?");
        // Selecting menu item id 0 sends the message; the compose screen finishes once the send is
        // done, which the next line waits for.
        compose.onOptionsItemSelected(new RoboMenuItem(0));
        idleUntil(compose::isFinishing);
        // The newest conversation on the forum is the one just sent; its participants are compared
        // as JSON text, so their order matters.
        JSONArray conversations = StandInServer.forum("forum.adkgamers.example").getJSONArray("conversations");
        JSONObject sent = conversations.getJSONObject(conversations.length() - 1);
        assertEquals("Map vote", sent.getString("title"));
        assertEquals("[\"2\",\"3\"]", sent.getJSONArray("participants").toString());
    }

    @Test
    public void aFollowedUserOfNoForumGetsNoPrivateMessageAndTheUserIsToldWhy() throws Exception {
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        // on the directory kira follows milo, who has left his forum
        JSONObject milo = StandInServer.state().getJSONArray("accounts").getJSONObject(2).put("forums", new JSONArray());
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("following").put(milo.getString("au_id"));
        SearchFollowUserActivity activity = privateMessageTo(home, "milo");
        // Polls until a showing alert dialog contains the refusal message; no compose screen may
        // have been started.
        idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
                && FromStart.texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("You are not allowed to send messages on this forum."));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The Messages tab's New message item: the picker it opens. */
    private static SearchFollowUserActivity openPicker(AccountEntryActivity home) {
        FromStart.selectTab(home, AccountEntryActivity.TAB_MESSAGES);
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        // The New message item is taken to be the first item of the menu built for the Messages
        // tab.
        home.onOptionsItemSelected(menu.getItem(0));
        return Robolectric.buildActivity(SearchFollowUserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Messages tab → New message → the followed user → Private message. */
    private static SearchFollowUserActivity privateMessageTo(AccountEntryActivity home, String name) throws Exception {
        final SearchFollowUserActivity activity = openPicker(home);
        final View list = activity.findViewById(R.id.chat_search_user_recylerview);
        idleUntil(() -> texts(list).contains(name));
        FromStart.click(list, name);
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Checks the label at index 1 before clicking it, so a reordered choice list fails here
        // instead of opening the wrong screen.
        assertEquals("Private message", choice.getListView().getAdapter().getItem(1));
        shadowOf(choice).clickOnItem(1);
        return activity;
    }

    @Test
    public void theFollowedUserSearchFindsOnlyFollowedUsersGroupedByWhere() throws Exception {
        SearchTest.signInAsKira();
        // Each search's callback appends its results. Each search is awaited before the next one
        // starts, so index 0 holds the "tom" results and index 1 the "ruth" results.
        final List<List<UserSearchItem>> answers = new ArrayList<>();
        FollowingUserSearch search = new FollowingUserSearch(RuntimeEnvironment.getApplication());
        search.searchFollowing("tom", 1, false, (text, results) -> answers.add(results));
        idleUntil(() -> answers.size() == 1);
        search.searchFollowing("ruth", 1, false, (text, results) -> answers.add(results));
        idleUntil(() -> answers.size() == 2);
        List<UserSearchItem> tomas = answers.get(0);
        List<UserSearchItem> ruth = answers.get(1);
        // "tom" yields two items, a "Members" group title and then the forum "ADK Gamers", and the
        // second is marked as followed. "ruth" yields nothing, since she is a forum user kira does
        // not follow.
        assertEquals(2, tomas.size());
        assertEquals("Members", tomas.get(0).getGroupTitle());
        assertEquals("ADK Gamers", tomas.get(1).getGroupTitle());
        assertTrue(tomas.get(1).getUser().isFollowing());
        assertTrue(ruth.isEmpty());
    }
}
