/*
 * Robolectric tests for the Me tab of AccountEntryActivity. Before each test, startServer resets
 * StandInServer and signs the session out. A test may then sign an account in with signIn and
 * build the activity with openMeTab, which also sets the activity and fragment fields. It reads
 * the row model through rowTypes and uses row to lay out one concrete row before clicking it.
 * Clicks are checked through the Intent the shadow activity records. Directory replies arrive
 * asynchronously, so idleUntil polls a condition while draining the main looper; the row helpers
 * only work after openMeTab has run.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;
import com.syledor.tapatalkpro.adapter.directory.EntryProfileItem;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryProfileFragmentTest {

    private AccountEntryActivity activity;
    private EntryProfileFragment fragment;

    @Before
    public void startServer() throws Exception {
        // Starting and then resetting gives every test the same directory data. Signing out clears
        // any session an earlier test left in the instance that UserSession.getInstance returns.
        StandInServer.start();
        StandInServer.reset();
        UserSession.getInstance().signOut();
    }

    /** Signs kira (account 501) in at the stand-in directory and on this device. */
    static void signIn(JSONObject extra) throws Exception {
        // The directory's first account gets the same token the device session will hold, so
        // requests made with the session are accepted. The sign-out test later checks that this
        // key is removed.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        // These are the default account fields. Keys in extra overwrite them; for example,
        // {"confirmed": false} replaces the true set here.
        JSONObject info = new JSONObject().put("au_id", 501).put("username", "kira").put("email", "kira@mail.example")
                .put("token", "t-501").put("confirmed", true);
        // When extra is null the iterator is null and the loop body never runs. Otherwise each
        // extra key is copied to both the local info and the directory's first account.
        for (java.util.Iterator<String> keys = extra == null ? null : extra.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            info.put(key, extra.get(key));
            // the directory says the same, as the home loads the account's info from it
            StandInServer.state().getJSONArray("accounts").getJSONObject(0).put(key, extra.get(key));
        }
        // The session is saved last, after the directory copy, so both sides already agree when
        // the home screen loads the account info.
        UserSession.getInstance().saveUserInfo(info, true);
    }

    /** Starts the app and opens the Me tab. */
    private void openMeTab() {
        // setup drives the activity through create, start and resume, so its tabs exist when they
        // are looked up.
        activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(AccountEntryActivity.TAB_ME).select();
        // Selecting the tab only queues the fragment change. Idling the main looper runs it, and
        // without that findFragmentById finds no EntryProfileFragment.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (EntryProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Reads the adapter's items field directly, so it lists every row in the model, including rows
     * that are not laid out on screen.
     */
    private List<EntryProfileItem.ItemType> rowTypes() {
        List<EntryProfileItem.ItemType> types = new ArrayList<>();
        RecyclerView list = fragment.getView().findViewById(R.id.profile_listview);
        for (EntryProfileItem item : ((com.syledor.tapatalkpro.adapter.directory.ProfileAdapter) list.getAdapter()).items) {
            types.add(item.getItemType());
        }
        return types;
    }

    /** The shown view of the first row of this type, scrolled into the list. */
    private View row(EntryProfileItem.ItemType type) {
        // The type must be among the rows. indexOf returns -1 otherwise, and no view holder exists
        // for that position.
        int position = rowTypes().indexOf(type);
        RecyclerView list = fragment.getView().findViewById(R.id.profile_listview);
        list.scrollToPosition(position);
        // A fixed 320 by 470 measure and layout makes the RecyclerView bind holders around the
        // scrolled position. Without this pass, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Idling after the click lets handlers posted by the click run. getNextStartedActivity removes
     * the Intent it returns, so each call sees the next unconsumed start.
     */
    private Intent clickAndGetStarted(EntryProfileItem.ItemType type) {
        row(type).findViewById(R.id.fl_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks done every 20 ms and idles the main looper between checks, so callbacks posted by
     * background replies can run. It gives up with an AssertionError after 10 s.
     */
    private void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void meTabShowsTheAccountAndItsRows() throws Exception {
        signIn(null);
        // nobody follows kira: the account info loaded at the start stores a zero count
        StandInServer.state().getJSONArray("accounts").getJSONObject(1).put("following", new org.json.JSONArray());
        // -1 can never be a loaded count, so the wait below ends only once the loaded account info
        // has stored its own count, here 0.
        UserStats.getInstance(RuntimeEnvironment.getApplication()).setFollowerCount(-1);
        openMeTab();
        idleUntil(() -> UserStats.getInstance(activity).getFollowerCount() == 0);
        // The rows were built when the tab opened, before the count arrived. refreshItems rebuilds
        // them from the updated UserStats.
        fragment.refreshItems();
        assertEquals(Arrays.asList(EntryProfileItem.ItemType.Profile, EntryProfileItem.ItemType.DividerOuter,
                EntryProfileItem.ItemType.FollowList), rowTypes().subList(0, 3));
        assertEquals("kira", ((TextView) row(EntryProfileItem.ItemType.Profile).findViewById(R.id.ttv_username)).getText().toString());
        View follow = row(EntryProfileItem.ItemType.FollowList);
        assertEquals("0", ((TextView) follow.findViewById(R.id.profile_item_follower_number)).getText().toString());
        // a zero count cannot be opened
        assertFalse(follow.findViewById(R.id.profile_item_follower_area).isEnabled());
        assertEquals("VIP", ((TextView) row(EntryProfileItem.ItemType.Vip).findViewById(R.id.profile_item_image_text)).getText().toString());
        // Only the prefix is checked, so the assertion holds whatever the version text after it
        // is.
        assertTrue(((TextView) row(EntryProfileItem.ItemType.AppVersion).findViewById(R.id.profile_app_version)).getText().toString().startsWith("Version "));
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        signIn(null);
        openMeTab();
        // My posts and My history open the same activity. They differ only in tag_fragment_type, 0
        // and 1, and the default -1 shows up if the extra is missing.
        Intent posts = clickAndGetStarted(EntryProfileItem.ItemType.MyPosts);
        assertEquals(MyActiveActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(0, posts.getIntExtra("tag_fragment_type", -1));
        assertEquals(1, clickAndGetStarted(EntryProfileItem.ItemType.MyHistory).getIntExtra("tag_fragment_type", -1));
        assertEquals(MyResourceActivity.class.getName(), clickAndGetStarted(EntryProfileItem.ItemType.MyResourse).getComponent().getClassName());
        Intent settings = clickAndGetStarted(EntryProfileItem.ItemType.Setting);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("settings", settings.getStringExtra("channel"));
        assertEquals(PurchaseVipActivity.class.getName(), clickAndGetStarted(EntryProfileItem.ItemType.Vip).getComponent().getClassName());
        // The started Intent carries the mail Intent under EXTRA_INTENT, so the action, recipient
        // and body are read from that inner Intent.
        Intent mail = clickAndGetStarted(EntryProfileItem.ItemType.ConnectUs).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@feedback-desk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("TT Username : kira"));
        Intent share = clickAndGetStarted(EntryProfileItem.ItemType.TellFriends).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // push and feed settings: the tab's code opens them, though its row list offers neither
        assertFalse(rowTypes().contains(EntryProfileItem.ItemType.PushSetting) || rowTypes().contains(EntryProfileItem.ItemType.FeedSetting));
        // onItemClick is static and takes the fragment. Calling it with a newly made item reaches
        // types that have no row to click.
        EntryProfileFragment.onItemClick(fragment, null, 0, new EntryProfileItem(EntryProfileItem.ItemType.PushSetting));
        Intent push = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvanceSettingActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("tapatalk_push_settings", push.getStringExtra("channel"));
        EntryProfileFragment.onItemClick(fragment, null, 0, new EntryProfileItem(EntryProfileItem.ItemType.FeedSetting));
        assertEquals("feed_settings", shadowOf(activity).getNextStartedActivity().getStringExtra("channel"));
    }

    @Test
    public void followCountsComeFromTheDirectoryAndOpenTheFollowLists() throws Exception {
        signIn(null);
        // The count starts at 0 so the wait below ends only when the loaded account info sets it
        // to 1.
        UserStats.getInstance(RuntimeEnvironment.getApplication()).setFollowingCount(0);
        openMeTab();
        // the account info loaded at the start: tomas follows kira and kira follows tomas
        idleUntil(() -> UserStats.getInstance(activity).getFollowingCount() == 1);
        fragment.refreshItems();
        assertEquals("1", ((TextView) row(EntryProfileItem.ItemType.FollowList).findViewById(R.id.profile_item_follower_number)).getText().toString());
        row(EntryProfileItem.ItemType.FollowList).findViewById(R.id.profile_item_follower_area).performClick();
        Intent followers = shadowOf(activity).getNextStartedActivity();
        assertEquals(FollowListActivity.class.getName(), followers.getComponent().getClassName());
        // The followers list is opened for the signed-in account, 501, and the default 0 shows if
        // the extra is missing.
        assertEquals(FollowListType.AUID_PROFILE_FOLLOWERS, followers.getSerializableExtra("follow_list_type"));
        assertEquals(501, followers.getIntExtra("follow_list_auid", 0));
        row(EntryProfileItem.ItemType.FollowList).findViewById(R.id.profile_item_following_area).performClick();
        assertEquals(FollowListType.AUID_PROFILE_FOLLOWING, shadowOf(activity).getNextStartedActivity().getSerializableExtra("follow_list_type"));
        // the list's counts come back to the tab: the old follow count is swapped for the new one
        UserStats.getInstance(activity).setFollowTotal(10);
        // The result is delivered as if the followers list had finished with RESULT_OK, carrying
        // new follow and follower counts.
        shadowOf(activity).receiveResult(followers, android.app.Activity.RESULT_OK,
                new Intent().putExtra("tag_follow_count", 3).putExtra("tag_follower_count", 5));
        // The total 10 becomes 12, which matches 10 − 1 + 3 with the following count of 1 loaded
        // earlier.
        assertEquals(12, UserStats.getInstance(activity).getFollowTotal());
    }

    @Test
    public void signedOutUserSeesTheSignInCard() throws Exception {
        // No signIn here, since startServer already signed the session out.
        openMeTab();
        assertEquals(Arrays.asList(EntryProfileItem.ItemType.SilentTidCard, EntryProfileItem.ItemType.DividerOuter,
                EntryProfileItem.ItemType.MiddleSpace, EntryProfileItem.ItemType.DividerOuter, EntryProfileItem.ItemType.Setting,
                EntryProfileItem.ItemType.DividerInner, EntryProfileItem.ItemType.ConnectUs, EntryProfileItem.ItemType.AppVersion),
                rowTypes());
        row(EntryProfileItem.ItemType.SilentTidCard).findViewById(R.id.silenttidcard_button).performClick();
        Intent join = shadowOf(activity).getNextStartedActivity();
        // The join screen is compared by class name as a string, not through a class literal.
        assertEquals("com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity", join.getComponent().getClassName());
        assertEquals("data_from_entry_profile", join.getStringExtra("key_data_from"));
        row(EntryProfileItem.ItemType.SilentTidCard).findViewById(R.id.tv_login).performClick();
        assertEquals("login", shadowOf(activity).getNextStartedActivity().getStringExtra("function"));
        // an account the app made silently gets the same card
        signIn(new JSONObject().put("silent", true));
        fragment.refreshItems();
        assertEquals(EntryProfileItem.ItemType.SilentTidCard, rowTypes().get(0));
    }

    @Test
    public void rowsFollowTheAccountState() throws Exception {
        // unconfirmed email: the resend header and no follow counts
        signIn(new JSONObject().put("confirmed", false));
        openMeTab();
        // An unconfirmed account gets the resend header as its first row, and the follow counts
        // row is left out.
        assertEquals(EntryProfileItem.ItemType.UnConfirmEmail, rowTypes().get(0));
        assertFalse(rowTypes().contains(EntryProfileItem.ItemType.FollowList));
        row(EntryProfileItem.ItemType.UnConfirmEmail).findViewById(R.id.ll_resend_confirm_email).performClick();
        assertEquals("Confirm your email", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // a VIP is not offered VIP; hidden follow lists are not shown; a confirmed forum creator may create one
        signIn(new JSONObject().put("vip", true).put("can_create_forum", true));
        // commit writes the preference synchronously, so refreshItems below already reads the
        // hidden-follow setting.
        PrefsUtil.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean(ThemeSettings.KEY_HIDE_FOLLOW, true).commit();
        fragment.refreshItems();
        assertFalse(rowTypes().contains(EntryProfileItem.ItemType.Vip));
        assertEquals(View.VISIBLE, row(EntryProfileItem.ItemType.Profile).findViewById(R.id.profile_vip).getVisibility());
        assertFalse(rowTypes().contains(EntryProfileItem.ItemType.FollowList));
        assertTrue(rowTypes().contains(EntryProfileItem.ItemType.CreateProboardForum));
        // The hidden-follow preference stays set for the rest of this test. Only the
        // forum-creation right changes between the two checks.
        signIn(new JSONObject().put("can_create_forum", false));
        fragment.refreshItems();
        assertFalse(rowTypes().contains(EntryProfileItem.ItemType.CreateProboardForum));
    }

    @Test
    public void signOutEndsTheSessionAtTheDirectory() throws Exception {
        signIn(null);
        openMeTab();
        row(EntryProfileItem.ItemType.SignOut).findViewById(R.id.fl_content).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once the session reports signed out. The directory check and the row check
        // both depend on that having happened.
        idleUntil(() -> !UserSession.getInstance().isLoggedIn());
        assertFalse(StandInServer.state().getJSONArray("accounts").getJSONObject(0).has("token"));
        // The test makes no refreshItems call here, so the tab has rebuilt its rows itself after
        // signing out.
        assertEquals(EntryProfileItem.ItemType.SilentTidCard, rowTypes().get(0));
    }

    @Test
    public void anAccountWithTheRightFindsCreateAForumOnItsMeTab() throws Exception {
        // Unlike the other tests, this one signs in through FromStart with a password instead of
        // saving session info directly.
        AccountEntryActivity home = FromStart.logIn("tomas@mail.example", "tomas-pass");
        FromStart.selectTab(home, AccountEntryActivity.TAB_ME);
        RecyclerView list = home.findViewById(R.id.profile_listview);
        // A 4000-pixel-high layout binds every row, so clicking by visible text can find the
        // create-forum row without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        FromStart.click(list, "Create a forum");
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The opened page names the logged-in account, 502, as owner.
        assertEquals("https://apis.forumhub.example/web/forum/create?owner=502", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void createForumOpensTheSetUpPageOrTellsWhy() throws Exception {
        signIn(new JSONObject().put("can_create_forum", true));
        openMeTab();
        row(EntryProfileItem.ItemType.CreateProboardForum).findViewById(R.id.fl_content).performClick();
        // The request to the directory is asynchronous, so the wait ends only once an activity
        // start has been recorded.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/web/forum/create?owner=501"));
        // the directory refuses an account whose email it holds unconfirmed
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("confirmed", false);
        row(EntryProfileItem.ItemType.CreateProboardForum).findViewById(R.id.fl_content).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Confirm your email before creating a forum.", ShadowToast.getTextOfLatestToast());
        // On a refused request, the progress dialog shown for the call is dismissed again.
        assertFalse(fragment.progressDialog.isShowing());
    }
}
