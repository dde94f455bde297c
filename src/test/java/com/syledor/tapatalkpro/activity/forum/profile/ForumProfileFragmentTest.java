/*
 * Drives ForumProfileFragment end to end on Robolectric against StandInServer data for forum 1001,
 * ADK Gamers at forum.adkgamers.example. Most tests follow one path: kira's directory account is
 * signed in and follows the forum, SlidingMenuActivity opens the forum, Who's Online is selected
 * and a user's row is clicked. The resulting ProfilesActivity intent is then built into a screen
 * that holds the fragment. The last two tests reach the profile from the app's start through
 * FromStart instead. The asserts cover the info rows, follow and ignore, avatar upload, the menus
 * for one's own, another user's and an admin's view, and the ban result. Shared static state is
 * reset before each test.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.adapter.media.UserStartPostActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.home.whosonline.WhoOnlineFragment;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkEmailActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import org.json.JSONObject;
import com.tapatalk.adkgamerscom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForumProfileFragmentTest {

    /**
     * Rebuilt in theSeedForum before each test. Tests change its user name, password or avatar
     * limits before opening it.
     */
    private TapatalkForum forum;

    @Before
    public void theSeedForum() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // set(null, null) works only on a static field. Nulling ForumManager's followed list by
        // reflection drops any list left by an earlier test.
        Field followedForums = ForumManager.class.getDeclaredField("followed");
        followedForums.setAccessible(true);
        followedForums.set(null, null);
        // Clears any forum status held for 1001 by an earlier test, including one whose cookie was
        // changed.
        ForumStatusManager.getInstance().removeForumStatus(1001);
        forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        // This host is the key the asserts pass to StandInServer.forum to read the forum's stored
        // users.
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        // Removes the cache entry keyed custom_tabs_1001, so no entry saved by an earlier test is
        // read when the container opens.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("custom_tabs_1001");
    }

    /** Kira signed in on the device and following the forum with its account as set (by hand: the tests that open the forum). */
    private void kiraFollowsTheForum() throws Exception {
        // The directory's first account and the local session get the same token t-501 and au_id
        // 501, so the session matches an account the server knows.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t-501"), true);
        ArrayList<TapatalkForum> followed = new ArrayList<TapatalkForum>();
        followed.add(forum);
        // Syncs a one-forum list as the account's followed forums, with kira's credentials set on
        // the forum.
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), followed);
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // Same 20 ms step as elsewhere, but after 10 s it throws AssertionError, so a load that
        // never completes fails at the wait.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Who's online in the forum container → the named user's row → the profile, loaded from the forum and the directory. */
    private ForumProfileFragment openFromWhoIsOnline(String name) throws Exception {
        kiraFollowsTheForum();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        open.putExtra("forum", forum);
        final SlidingMenuActivity container = Robolectric.buildActivity(SlidingMenuActivity.class, open).setup().get();
        // Waits until the container reports at least one page before the Who's Online section is
        // opened.
        idleUntil(() -> !container.getPages().isEmpty());
        container.openMenuSection(SlidingMenuActivity.TAB_WHO_ONLINE);
        final WhoOnlineFragment[] online = new WhoOnlineFragment[1];
        // Searches the fragment manager on every pass, because the WhoOnlineFragment and its
        // adapter appear only after loading. The wait ends once the named user's row exists.
        idleUntil(() -> {
            for (Fragment f : container.getSupportFragmentManager().getFragments()) {
                if (f instanceof WhoOnlineFragment && ((WhoOnlineFragment) f).adapter != null) online[0] = (WhoOnlineFragment) f;
            }
            return online[0] != null && rowOf(online[0], name) >= 0;
        });
        // The fragment's listView field is read by reflection so it can be passed as the
        // AdapterView argument of onItemClick.
        Field list = WhoOnlineFragment.class.getDeclaredField("listView");
        list.setAccessible(true);
        int row = rowOf(online[0], name);
        online[0].onItemClick((android.widget.AdapterView) list.get(online[0]), null, row, row);
        // The row click only starts an intent. The test builds ProfilesActivity itself from that
        // intent and idles once so the fragment is attached.
        Intent profile = shadowOf(container).getNextStartedActivity();
        ProfilesActivity screen = Robolectric.buildActivity(ProfilesActivity.class, profile).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final ForumProfileFragment fragment = (ForumProfileFragment) screen.getSupportFragmentManager()
                .findFragmentById(com.tapatalk.adkgamerscom.R.id.profiles_content);
        // The profile counts as loaded when its adapter exists and its progress view is no longer
        // visible.
        idleUntil(() -> fragment.profileAdapter != null && fragment.progressView.getVisibility() != android.view.View.VISIBLE);
        return fragment;
    }

    private static int rowOf(WhoOnlineFragment online, String name) {
        // Only rows of view type 1 are cast to UserBean. Other view types are skipped, and -1
        // means not found, which keeps the caller's wait polling.
        for (int row = 0; row < online.adapter.getCount(); row++) {
            if (online.adapter.getItemViewType(row) == 1
                    && name.equals(((UserBean) online.adapter.getItem(row)).getForumUsername())) return row;
        }
        return -1;
    }

    /** The texts the profile's list shows on screen: the header, then the info rows. */
    private static String shown(ForumProfileFragment fragment) {
        ListView list = fragment.topicList;
        // A ListView creates child views only during layout. An exact 320×2000 measure and layout
        // makes the visible rows exist as children that can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) texts(list.getChildAt(i), sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        // Depth-first walk that appends each visible TextView's text followed by '|', so a header
        // starting with tomas gives "tomas|…". Only TextViews are checked for visibility; children
        // of a hidden group are still visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) sb.append(((TextView) view).getText()).append('|');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), sb);
    }

    @Test
    public void tomasProfileShowsHisInfoAndFollowStateAndCanBeUnfollowedAndIgnored() throws Exception {
        ForumProfileFragment fragment = openFromWhoIsOnline("tomas");
        // 3 is tomas's forum user id, matching his third place in the users array.
        assertEquals("3", fragment.userProfileLoader.user.getId());
        // on screen: the header (name, follow counts), his post count row, reg_time row and "Group" field
        String shown = shown(fragment);
        assertTrue(shown, shown.startsWith("tomas|"));
        assertTrue(shown, shown.contains("|Posts|2|"));
        assertTrue(shown, shown.endsWith("|Group|Members|"));
        // Three adapter rows here against two for a guest. The difference is the post count row.
        assertEquals(3, fragment.profileAdapter.getCount());
        // 502 is tomas's directory account id; kira's own is the 501 seeded in
        // kiraFollowsTheForum.
        assertEquals("502", fragment.checkFollowBean.getTarget_au_id());
        // kira follows him; he has one follower (kira) and follows one account
        assertTrue(fragment.isFollowing);
        assertEquals(1, fragment.checkFollowBean.getFollowers());
        assertEquals(1, fragment.checkFollowBean.getFollowings());
        // his follower count opens the list of his followers
        fragment.topicList.getChildAt(0).findViewById(R.id.profile_item_follower_area).performClick();
        // The follower area starts FollowListActivity, which the test builds from the captured
        // intent.
        Intent followers = shadowOf(fragment.activity).getNextStartedActivity();
        FollowListActivity list = Robolectric.buildActivity(FollowListActivity.class, followers).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.follow_list_lv);
        // A RecyclerView adds child rows only when laid out, so each pass measures and lays it out
        // before counting. One row is expected: kira.
        idleUntil(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 320, 470);
            return rows.getChildCount() == 1;
        });
        assertEquals("kira", ((TextView) rows.getChildAt(0).findViewById(R.id.person_item_username)).getText().toString());

        // Because isFollowing is true, the first click unfollows. The wait watches kira's
        // following array on the server drop to zero.
        fragment.followButton.performClick();
        final JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0);
        idleUntil(() -> kira.getJSONArray("following").length() == 0);
        fragment.followButton.performClick(); // follow again (FollowAction)
        idleUntil(() -> kira.getJSONArray("following").length() == 1);

        // Item 57 ignores the user. The server then lists kira's id 2 in ignored_by of the third
        // user, tomas, and the loaded user reports isIgnoreUser.
        fragment.onOptionsItemSelected(new RoboMenuItem(57));
        idleUntil(() -> StandInServer.forum("forum.adkgamers.example").getJSONArray("users").getJSONObject(2).has("ignored_by"));
        assertEquals("2", StandInServer.forum("forum.adkgamers.example").getJSONArray("users").getJSONObject(2)
                .getJSONArray("ignored_by").getString(0));
        assertTrue(fragment.userProfileLoader.user.isIgnoreUser());
    }

    /** A guest sees his info but no post count row (it is for signed-in viewers). */
    @Test
    public void aGuestGetsNoPostCountRow() throws Exception {
        // Clearing the forum's credentials before opening is what makes the viewer a guest.
        forum.setUserName("");
        forum.setPassword("");
        ForumProfileFragment fragment = openFromWhoIsOnline("tomas");
        String shown = shown(fragment);
        assertTrue(shown, shown.startsWith("tomas|"));
        assertFalse(shown, shown.contains("|Posts|"));
        assertEquals(2, fragment.profileAdapter.getCount());
    }

    /** The post count row opens his started topics and replies; a topic opens the thread. */
    @Test
    public void thePostCountRowOpensHisTopicsAndATopicOpensTheThread() throws Exception {
        ForumProfileFragment fragment = openFromWhoIsOnline("tomas");
        shown(fragment);
        // Child 1 is the post count row, below the header at child 0. shown() runs first so that
        // the children exist.
        fragment.topicList.getChildAt(1).performClick();
        Intent posts = shadowOf(fragment.activity).getNextStartedActivity();
        UserStartPostActivity screen = Robolectric.buildActivity(UserStartPostActivity.class, posts).setup().get();
        // UserStartPostActivity holds a ProfileFragment as its first fragment, and that fragment's
        // postsTab lists the topics.
        final ProfileFragment topics = (ProfileFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // The tab counts as loaded when its adapter exists and its progress view is GONE.
        idleUntil(() -> topics.postsTab.adapter != null && topics.postsTab.progressView.getVisibility() == View.GONE);
        assertEquals("Best seed for a survival world?", ((Topic) topics.postsTab.adapter.getItems().get(0)).getTitle());
        topics.postsTab.listView.performItemClick(null, 0, 0);
        Intent thread = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        // Row 0, "Best seed for a survival world?", opens ThreadActivity with the Topic as a
        // serializable extra whose id is 104.
        assertEquals("104", ((Topic) thread.getSerializableExtra("topic")).getId());
    }

    private ForumProfileFragment openOwnProfileWithAvatarLimits() throws Exception {
        // Sets maxAvatarWidth and maxAvatarHeight to 100 by reflection, so the 300×200 photo from
        // picked() exceeds both limits.
        Field width = TapatalkForum.class.getDeclaredField("maxAvatarWidth");
        width.setAccessible(true);
        width.setInt(forum, 100);
        Field height = TapatalkForum.class.getDeclaredField("maxAvatarHeight");
        height.setAccessible(true);
        height.setInt(forum, 100);
        // Grants storage and camera permissions before the avatar flow runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        return openFromWhoIsOnline("kira");
    }

    private static void pick(ForumProfileFragment fragment) throws Exception {
        // Delivers picked() straight to onActivityResult with request code 1000, without going
        // through the selector screen.
        fragment.onActivityResult(1000, Activity.RESULT_OK, picked());
    }

    /** The photo selector's result: a picked 300×200 photo. */
    private static Intent picked() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a blank 300×200 ARGB bitmap as a PNG file in the app's cache directory.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Image carries the file path and the mime type image/png.
        return new Intent().putExtra("image", new Image(photo.getPath(), "image/png"));
    }

    /** On her own profile kira picks a photo: it is uploaded as her forum avatar and the profile takes the new icon. */
    @Test
    public void anOwnAvatarIsUploadedToTheForum() throws Exception {
        final ForumProfileFragment fragment = openOwnProfileWithAvatarLimits();
        fragment.avatarView.performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing()); // gallery or camera
        pick(fragment);
        // Index 1 of the users array is kira, whose forum id is 2.
        final JSONObject kira = StandInServer.forum("forum.adkgamers.example").getJSONArray("users").getJSONObject(1);
        // Both conditions are needed: the server must store a URL ending in /avatar.jpg, and the
        // fragment's userIcon must equal it.
        idleUntil(() -> kira.optString("avatar").endsWith("/avatar.jpg") && kira.optString("avatar").equals(fragment.userIcon));
        // The forum status's TapatalkForum also takes the new icon URL.
        assertEquals(fragment.userIcon, fragment.forumStatus.tapatalkForum.getUserIconUrl());
    }

    /** The forum refuses an upload without a live session: the reason is shown and the avatar stays. */
    @Test
    public void anAvatarUploadWithoutASessionFails() throws Exception {
        ForumProfileFragment fragment = openOwnProfileWithAvatarLimits();
        // Replacing the cookie with sid=gone sends the upload without the session the server
        // issued.
        fragment.forumStatus.setCookie("sid=gone");
        pick(fragment);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Upload failed - Please sign in first.", ShadowToast.getTextOfLatestToast());
        // The stored avatar keeps its original URL, avatars/2.png, named after kira's id 2.
        assertEquals("http://forum.adkgamers.example/avatars/2.png",
                StandInServer.forum("forum.adkgamers.example").getJSONArray("users").getJSONObject(1).getString("avatar"));
        // Removing the status here keeps the dead cookie out of the rest of the test's state.
        ForumStatusManager.getInstance().removeForumStatus(1001); // not left with the dead session
    }

    /** The profile's menu as the screen's toolbar shows it. */
    private static Menu toolbarMenu(ForumProfileFragment fragment) {
        // Runs pending main-looper work first, so the menu read from the toolbar reflects the
        // latest state.
        shadowOf(Looper.getMainLooper()).idle();
        return ((android.support.v7.widget.Toolbar) fragment.activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Her own profile's menu changes her password or email (TapatalkEmailActivity); on ruth's, "Private message" writes
     *  to her and her avatar opens full screen. */
    @Test
    public void theMenuOpensAccountChangesOnHerOwnProfileAndAMessageToRuth() throws Exception {
        ForumProfileFragment own = openFromWhoIsOnline("kira");
        Menu menu = toolbarMenu(own);
        // Item 57, Ignore user in the first test, is absent on one's own profile.
        assertEquals(null, menu.findItem(57)); // no ignoring oneself
        own.onOptionsItemSelected(menu.findItem(0));
        Intent password = shadowOf(own.activity).getNextStartedActivity();
        assertEquals(TapatalkEmailActivity.class.getName(), password.getComponent().getClassName());
        // Item 0 opens TapatalkEmailActivity with update false, and item 1 opens it with update
        // true.
        assertFalse(password.getBooleanExtra("update", true));
        own.onOptionsItemSelected(menu.findItem(1));
        assertTrue(shadowOf(own.activity).getNextStartedActivity().getBooleanExtra("update", false));

        ForumProfileFragment ruth = openFromWhoIsOnline("ruth");
        menu = toolbarMenu(ruth);
        // Item 0 is absent on ruth's profile. Item 1060 starts CreateMessageActivity with ruth as
        // extra_user.
        assertEquals(null, menu.findItem(0));
        ruth.onOptionsItemSelected(menu.findItem(1060));
        Intent message = shadowOf(ruth.activity).getNextStartedActivity();
        assertEquals(CreateMessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("ruth", ((UserBean) message.getSerializableExtra("extra_user")).getForumUsername());

        ruth.avatarView.performClick();
        Intent avatar = shadowOf(ruth.activity).getNextStartedActivity();
        assertEquals(ImageViewFullScreenActivity.class.getName(), avatar.getComponent().getClassName());
        // avatars/1.png is ruth's stored avatar; her user id is 1.
        assertEquals("http://forum.adkgamers.example/avatars/1.png", avatar.getStringExtra("tag_string_avatar"));
    }

    /** An admin's menu on tomas's profile bans him (BanUserActivity); once he is banned an XF forum offers lifting it. */
    @Test
    public void anAdminsMenuOpensTheBanScreenThenLiftBan() throws Exception {
        // Sets the server config's version to xf_1.5, and switches to ruth's credentials so the
        // viewer is the forum's admin.
        StandInServer.forum("forum.adkgamers.example").getJSONObject("config").put("version", "xf_1.5");
        forum.setUserName("ruth");
        forum.setPassword("ruth-pass");
        ForumProfileFragment fragment = openFromWhoIsOnline("tomas");
        Menu menu = toolbarMenu(fragment);
        assertEquals("Ban", menu.findItem(54).getTitle().toString());
        fragment.onOptionsItemSelected(menu.findItem(54));
        Intent ban = shadowOf(fragment.activity).getNextStartedActivity();
        assertEquals(BanUserActivity.class.getName(), ban.getComponent().getClassName());
        assertEquals("tomas", ban.getStringExtra("username"));

        // Delivers the ban screen's success result by hand with request code 500 and isBan true.
        // The menu must then drop item 54, Ban, and offer item 55, which shows a Lift ban dialog.
        fragment.onActivityResult(500, Activity.RESULT_OK, new Intent().putExtra("isBan", true));
        menu = toolbarMenu(fragment);
        assertEquals(null, menu.findItem(54));
        assertEquals(null, menu.findItem(0)); // account items are only on one's own profile
        fragment.onOptionsItemSelected(menu.findItem(55));
        assertEquals("Lift ban", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * From the start as the forum's admin ruth: kira logs in and opens ADK Gamers from the Forums tab; on its
     * Community page New topic asks a guest to sign in, where she signs in as ruth; then the forum's menu →
     * Who's Online → the named user → the profile.
     */
    private static ForumProfileFragment openAsRuthFromStart(String name) throws Exception {
        // FromStart.logIn reaches the home screen through the app's own login. signedInForum then
        // opens the forum signed in as ruth.
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        SlidingMenuActivity container = FromStart.signedInForum(home, "ruth", "ruth-pass");

        // the forum's menu (a swipe from the left edge opens it)
        ((DrawerLayout) container.findViewById(R.id.sliding_menu_drawer)).openDrawer(GravityCompat.START, false);
        tapRow(container.findViewById(R.id.sliding_menu_list), "Who's Online");
        FromStart.idleUntil(() -> shows(container.getWindow().getDecorView(), "People online (2)"));
        // Climbs from the "People online (2)" text up its parents until it reaches the ListView
        // that holds the users' rows.
        View online = FromStart.find(container.getWindow().getDecorView(), "People online (2)");
        while (!(online instanceof ListView)) online = (View) online.getParent();
        tapRow(online, name);
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class, shadowOf(container).getNextStartedActivity()).setup().get();
        // The Group field appears once the profile has loaded, so its text marks the end of the
        // wait.
        FromStart.idleUntil(() -> shows(profile.getWindow().getDecorView(), "Group"));
        return (ForumProfileFragment) profile.getSupportFragmentManager().findFragmentById(R.id.profiles_content);
    }

    private static boolean shows(View root, String text) {
        // FromStart.layout lays out the tree first, so find can search rows that exist only after
        // layout.
        FromStart.layout(root);
        return FromStart.find(root, text) != null;
    }

    /** Taps the row of the list that shows this text. */
    private static void tapRow(View list, String text) {
        ListView rows = (ListView) list;
        FromStart.layout(rows);
        View row = FromStart.find(rows, text);
        while (row.getParent() != rows) row = (View) row.getParent();
        // The loop above climbs from the matched text to the list's direct child, because
        // getPositionForView and performItemClick need the row itself.
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        // Idling runs the click's effects, such as a started activity or a new dialog, before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of the profile's menu. */
    private static List<String> menuTitles(ProfilesActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        List<String> titles = new ArrayList<>();
        // Titles are kept in menu order, so the asserts check the order as well as the contents.
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    /** Ruth bans tomas from his profile's menu (Ban → reason → submit); back on the profile, Ban is offered no more. */
    @Test
    public void theBanScreensResultReachesTheProfile() throws Exception {
        ForumProfileFragment tomas = openAsRuthFromStart("tomas");
        // In ruth's view of tomas, the menu shows message, ban and ignore in that order, with no
        // account items.
        assertEquals(Arrays.asList("Private message", "Ban", "Ignore user"), menuTitles(tomas.activity));
        ((android.support.v7.widget.Toolbar) tomas.activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(54, 0);
        // The Ban item starts BanUserActivity for a result. The captured intent is reused below to
        // route the answer back.
        ShadowActivity.IntentForResult started = shadowOf(tomas.activity).getNextStartedActivityForResult();
        BanUserActivity ban = Robolectric.buildActivity(BanUserActivity.class, started.intent).setup().get();
        ((TextView) ban.findViewById(R.id.ban_reason)).setText("spam");
        ban.findViewById(R.id.ban_user_submit).performClick();
        FromStart.idleUntil(ban::isFinishing);
        assertTrue(StandInServer.forum("forum.adkgamers.example").getJSONArray("users").getJSONObject(2).optBoolean("banned"));

        // Returns the ban screen's own result code and intent to the profile, instead of a
        // hand-made result as in the earlier ban test.
        shadowOf(tomas.activity).receiveResult(started.intent, shadowOf(ban).getResultCode(), shadowOf(ban).getResultIntent());
        assertEquals(Arrays.asList("Private message", "Ignore user"), menuTitles(tomas.activity));
    }

    /** On her own profile ruth picks a photo from the gallery; the forum gives no avatar size, so it goes up as it is and the profile takes the new icon. */
    @Test
    public void anOwnAvatarIsUploadedWhenTheForumGivesNoAvatarSize() throws Exception {
        ForumProfileFragment own = openAsRuthFromStart("ruth");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // Tapping the avatar view shows the photo source dialog, and its ListView is then searched
        // with tapRow.
        own.activity.findViewById(R.id.profile_rv_avatar).performClick();
        android.support.v7.app.AlertDialog source = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        tapRow(source.getListView(), "Gallery");
        ShadowActivity.IntentForResult gallery = shadowOf(own.activity).getNextStartedActivityForResult();
        // The gallery request is answered with the photo from picked().
        shadowOf(own.activity).receiveResult(gallery.intent, Activity.RESULT_OK, picked());

        // Index 0 of the users array is ruth.
        final JSONObject ruth = StandInServer.forum("forum.adkgamers.example").getJSONArray("users").getJSONObject(0);
        // Unlike openOwnProfileWithAvatarLimits, no avatar limits are set here. The upload must
        // still produce a /avatar.jpg URL that the fragment adopts.
        FromStart.idleUntil(() -> ruth.optString("avatar").endsWith("/avatar.jpg") && ruth.optString("avatar").equals(own.userIcon));
    }
}
