/*
 * Runs the find-friends flow from start to finish under Robolectric. A signed-in account with a
 * confirmed email and one added forum sees a feed card, and that card's button starts
 * EmailContactListActivity. The activity reads the address book from the Contacts provider
 * registered below, matches the addresses against the server's accounts, and a menu action then
 * follows the matched app users and invites the rest. Progress is checked by polling the
 * activity's fields and StandInServer's shared JSON state with idleUntil.
 */
package com.syledor.tapatalkpro.email_invate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EmailContactListActivityTest {

    /** The address book: two contacts and the user's own address. */
    public static class Contacts extends ContentProvider {
        /**
         * The uri, selection and sort are ignored, so every query returns the same three rows of
         * id, name and email. MatrixCursor.addRow throws unless the caller's projection has
         * exactly three columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "Kira", "kira@mail.example"});
            cursor.addRow(new Object[]{2, "Ann", "ann@mail.example"});
            // This address equals the session email saved in the test, so the activity must drop
            // it as the user's own.
            cursor.addRow(new Object[]{3, "Me", "tomas@mail.example"});
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Checks done, sleeps 20 ms and drains the main looper between checks, so results posted back
     * from background threads get delivered. It fails after 10 s of wall time.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theFeedCardOpensFindFriendsWhichFollowsTheAppUsersAndInvitesTheRest() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // The account at index 1 gets the session's token. Its following array is emptied so the
        // follow can be detected by a length above zero.
        JSONObject tomas = StandInServer.state().getJSONArray("accounts").getJSONObject(1);
        tomas.put("token", "t-502").put("following", new JSONArray());
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 502).put("username", "tomas")
                .put("email", "tomas@mail.example").put("token", "t-502").put("confirmed", true), true);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        new ForumManager().addForum(RuntimeEnvironment.getApplication(), forum);
        // The onboarding flag is written before the home activity is built, so the feed sees it
        // when it first loads.
        PrefsUtil.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("is_onboarding_user", true).apply();
        // Routes the activity's address-book queries under ContactsContract.AUTHORITY to the
        // Contacts provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.feedfragment_listview);
        idleUntil(() -> ((FeedListAdapter) feed.getAdapter()).getItems().contains("tell_friends_card"));
        // Measuring and laying out make the RecyclerView bind its rows. Without this, findViewById
        // below would not find the card's button.
        feed.measure(0, 0);
        feed.layout(0, 0, 320, 2000);
        feed.findViewById(R.id.feed_confirm_profileinfo_button_text).performClick();
        // The click only records an intent on the home activity's shadow. That intent is replayed
        // to build the contact list.
        Intent started = shadowOf(home).getNextStartedActivity();
        EmailContactListActivity list = Robolectric.buildActivity(EmailContactListActivity.class, started).setup().get();
        idleUntil(() -> !list.tapaUsers.isEmpty());
        // a title and kira, a title and ann; the user's own address is left out
        assertEquals(4, list.adapter.getItemCount());
        assertEquals("kira@mail.example", list.tapaUsers.get(0).getEmail());
        assertEquals(501, list.tapaUsers.get(0).getAuid());

        // Only the item id reaches the activity, and 77777 picks the action that follows matched
        // users and invites the others.
        list.onOptionsItemSelected(new RoboMenuItem(77777));
        // Both effects show up in server state: the follow in the account's following array, and
        // the invitation in a top-level invites array that appears once something is sent.
        idleUntil(() -> tomas.getJSONArray("following").length() > 0 && StandInServer.state().has("invites"));
        assertEquals("501", tomas.getJSONArray("following").getString(0));
        JSONArray invites = StandInServer.state().getJSONArray("invites");
        assertEquals(1, invites.length());
        assertEquals("ann@mail.example", invites.getJSONObject(0).getString("email"));
    }
}
