/*
 * Robolectric tests drive the favourite-forums tab of the home activity against state seeded on
 * StandInServer. Each one checks both the fragment's data source and the server's JSON for
 * follows, order, subforums, joined rooms and push mute settings. setUp restarts and resets the
 * server, clears ForumManager's static followed list by reflection, refreshes room order, removes
 * stored public room threads and registers an event counter. Most tests sign the first seeded
 * account in, build the activity, wait for the first account info load to end, select the Forums
 * tab and poll the main looper until the list holds the expected number of follows. Helpers then
 * lay out the RecyclerView, open a row's long-press menu or the section's action menu, and pick an
 * entry either by its key or by its shown text.
 */
package com.syledor.tapatalkpro.directory.favforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ProfileDataLoader;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chatroom.ChatRoomOrder;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.SubforumExpandPrefs;
import com.tapatalk.adkgamerscom.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FavForumFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AccountEntryActivity activity;
    private FavForumFragment fragment;
    /**
     * A fresh counter comes with each test instance, so it starts at zero; openForumsTab waits on
     * it before it selects the tab.
     */
    private final AccountInfoEnds accountInfoEnds = new AccountInfoEnds();

    /** Counts the account info loads that ended (each tells the forums tab to sync its list again). */
    public static class AccountInfoEnds {
        /**
         * Atomic because the event may be counted on a thread other than the test thread that
         * polls it.
         */
        final AtomicInteger count = new AtomicInteger();

        @Subscribe
        public void onEvent(EventMessage msg) {
            // Only the result action of the account info load is counted; any other EventMessage
            // posted on the default bus is ignored.
            if ("com.tapatalk.adkgamerscom|au_get_info_action_result".equals(msg.getAction())) count.incrementAndGet();
        }
    }

    /** Seed state on the stand-in server, nothing stored on the device yet (as a new run). */
    @Before
    public void setUp() throws Exception {
        // Starting and then resetting means every test begins from the same seeded accounts,
        // forums, tags and rooms, whatever an earlier test in the same JVM changed.
        StandInServer.start();
        StandInServer.reset();
        // ForumManager keeps its followed list in a static field, so it would outlive a test;
        // setting it to null by reflection makes the device start with no cached follows.
        Field followed = ForumManager.class.getDeclaredField("followed");
        followed.setAccessible(true);
        followed.set(null, null);
        ChatRoomOrder.refreshOrder(app);
        // no room stored by an earlier test
        for (BThread room : ChatManager.getPublicRoomThreads()) {
            DaoCore.b(room);
        }
        EventBus.getDefault().register(accountInfoEnds);
    }

    /** Kira (account 501) signed in on the device, for the tests that start at the home. */
    private static void kiraSignedIn() throws Exception {
        // The seeded server account gets the same token that the session saved below carries, so
        // the app's requests with that session match it.
        kira().put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("token", "t-501"), true);
    }

    private static JSONObject kira() throws Exception {
        // Tests write into this object before the app starts and poll it afterwards to see what
        // the app sent to the server.
        return StandInServer.state().getJSONArray("accounts").getJSONObject(0);
    }

    /**
     * Polls the condition for up to 10 s: each round sleeps 20 ms and then drains the main looper.
     * A condition that never turns true fails with an AssertionError rather than hanging the run.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            // The sleep gives background requests time to finish and post their results; idling
            // then runs those posted tasks so the condition can change.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the app, opens the Forums tab and lets it take the directory's follows after the account info. */
    private void openForumsTab() throws Exception {
        kiraSignedIn();
        activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // Two follows are expected from the seed: one forum and one tag.
        openForumsTab(2);
    }

    /**
     * Opens the Forums tab of the started app and waits for this many followed items. The account info
     * the app loads at its start ends first, so that the tab syncs once (at its start), not a second
     * time while a test acts on its list.
     */
    private void openForumsTab(int followed) throws Exception {
        // Exactly one end of the account info load must have happened before the tab opens.
        // Otherwise that load's event would arrive later and resync the list while a test acts on
        // it.
        idleUntil(() -> accountInfoEnds.count.get() == 1);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(AccountEntryActivity.TAB_FORUMS).select();
        // Idling runs the work the tab selection posted, so the fragment is in place when it is
        // looked up by the content container id.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (FavForumFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // dataSource.getCount() counts followed items only. The section title and add-more entries
        // are excluded, so the seed gives 2 here while the adapter shows 4.
        idleUntil(() -> fragment.dataSource.getCount() == followed);
    }

    /** The shown row at this flat position of the list. */
    private View row(int position) {
        RecyclerView list = fragment.recyclerView;
        // The list is measured and laid out by hand so view holders exist for the requested
        // positions. A position outside the 320x470 area has no holder, and reading itemView would
        // then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the row (or the row of the shown text; taps a section's action) and gives the menu it opens. */
    private ForumActionDialog menu(View target) {
        // The section title's action button opens its menu on a tap. A row opens its menu on a
        // long press, so the loop walks up from a child view such as a text to the first
        // long-clickable ancestor.
        if (target.getId() == R.id.section_title_action) {
            target.performClick();
        } else {
            while (!target.isLongClickable()) target = (View) target.getParent();
            target.performLongClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Both paths show the menu as a fragment tagged "dialog"; null means no menu opened, which
        // the add-more test relies on.
        return (ForumActionDialog) fragment.getFragmentManager().findFragmentByTag("dialog");
    }

    private void choose(ForumActionDialog menu, String item) {
        // The dialog's click handler is called directly with the key's index in items; for [move,
        // collapse, delete], "collapse" is index 1. A key not in the list gives index -1.
        menu.onClick(menu.getDialog(), menu.items.indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forumsTabShowsTheDirectoryFollowsWithTheirSubforumsAndTags() throws Exception {
        openForumsTab();

        // The device started with no follows, so this one came from the server during the tab's
        // sync.
        assertTrue(new ForumManager().isFollowing(app, 1001));
        assertEquals("ADK Gamers", ((TapatalkForum) fragment.dataSource.getGroupItem(1)).getName());
        assertEquals("Minecraft", ((Subforum) fragment.dataSource.getChildItem(1, 0)).getName());
        assertEquals("tag|minecraft", ((com.syledor.tapatalkpro.bean.FavItem) fragment.dataSource.getGroupItem(2)).getOrderKey());
        // Group 3 comes right after the two follows and is the add-more entry.
        assertTrue(fragment.dataSource.isAddMoreItem(3));
        // grid by default: the forum's cell, no subforum rows
        assertTrue(fragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("ADK Gamers", ((TextView) row(1).findViewById(R.id.ob_tag_item_text)).getText().toString());
        // 4 = section title + forum cell + tag + add-more.
        assertEquals(4, fragment.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void nothingFollowedShowsTheEmptyView() throws Exception {
        kiraSignedIn();
        // With both lists emptied on the server, the data source never reaches a count to wait
        // for. The test therefore skips openForumsTab and waits for the empty message view to
        // appear.
        kira().put("forums", new JSONArray()).put("tags", new JSONArray());
        activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(AccountEntryActivity.TAB_FORUMS).select();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (FavForumFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        idleUntil(() -> fragment.getView().findViewById(R.id.message_text) != null);

        assertEquals(activity.getString(R.string.no_fav_forums),
                ((TextView) fragment.getView().findViewById(R.id.message_text)).getText().toString());
    }

    @Test
    public void openingAForumStartsTheForumContainer() throws Exception {
        openForumsTab();

        // Row 0 is the section title, so row 1 is the forum cell.
        row(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), started.getComponent().getClassName());
        // The forum reaches the started activity as a Serializable extra under "forum".
        assertEquals(Integer.valueOf(1001), ((TapatalkForum) started.getSerializableExtra("forum")).getId());
    }

    @Test
    public void editMenuSwitchesToTheListWithSubforumsAndAddsMore() throws Exception {
        openForumsTab();

        // The menu keys depend on the layout: grid offers showaslist, and after switching it
        // offers showasgrid, as the next choice uses.
        ForumActionDialog edit = menu(row(0).findViewById(R.id.section_title_action));
        assertEquals(Arrays.asList("showaslist", "addmore"), edit.items);
        choose(edit, "showaslist");
        assertFalse(fragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // the forum is expanded: its followed subforum is the row below it
        assertEquals("Minecraft", ((TextView) row(2).findViewById(R.id.subforum_item_forum_name_tv)).getText().toString());
        choose(menu(row(0).findViewById(R.id.section_title_action)), "showasgrid");
        assertTrue(fragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);

        choose(menu(row(0).findViewById(R.id.section_title_action)), "addmore");
        assertEquals("com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressMenuCollapsesExpandsAndUnfollows() throws Exception {
        openForumsTab();
        // switchLayout(true) goes straight to the list layout, so the subforum row exists at flat
        // position 2 and the tag moves to 3.
        fragment.switchLayout(true);

        ForumActionDialog forumMenu = menu(row(1));
        // collapse is offered because the forum starts expanded; after collapsing, the same slot
        // reads expand.
        assertEquals(Arrays.asList("move", "collapse", "delete"), forumMenu.items);
        choose(forumMenu, "collapse");
        assertFalse(fragment.expandableManager.isGroupExpanded(1));
        // The collapsed state is also stored in SubforumExpandPrefs under the forum id, not just
        // in the expandable manager.
        assertTrue(SubforumExpandPrefs.isCollapsed(app, 1001));
        choose(menu(row(1)), "expand");
        assertTrue(fragment.expandableManager.isGroupExpanded(1));

        // the tag (row 3, under the forum's subforum): unfollowed here and on the directory
        choose(menu(row(3)), "delete");
        // The unfollow reaches the server in the background, hence the poll; the local interest
        // tag is already gone by the next line.
        idleUntil(() -> kira().getJSONArray("tags").length() == 0);
        assertNull(ProfileDataLoader.getInterestTag(app, "minecraft"));

        // With the tag removed, row 1 is still the forum; unfollowing it leaves no follows, so the
        // count is 0.
        choose(menu(row(1)), "delete");
        idleUntil(() -> kira().getJSONArray("forums").length() == 0);
        assertFalse(new ForumManager().isFollowing(app, 1001));
        assertEquals(0, fragment.dataSource.getCount());
    }

    /** The shown texts of the Forums tab's list. */
    private static List<String> shown(RecyclerView list) {
        // The list is laid out first so the texts are read from the rows currently bound.
        FromStart.layout(list);
        return FromStart.texts(list);
    }

    /** Taps the entry of the open menu that shows this text. */
    private static void tap(ForumActionDialog menu, String text) {
        // Unlike choose, which passes a key index, this clicks the ListView entry found by its
        // label (for example "Unfollow"), as a user would.
        ListView entries = ((AlertDialog) menu.getDialog()).getListView();
        FromStart.layout(entries);
        View entry = FromStart.find(entries, text);
        entries.performItemClick(entry, entries.getPositionForView(entry), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After a log-in the Forums tab shows kira's followed tag by its name; its menu unfollows it here and on the directory. */
    @Test
    public void afterALogInTheFollowedTagShowsAndIsUnfollowedFromItsMenu() throws Exception {
        // This path starts at the log-in screen, not from a session saved on the device.
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        FromStart.selectTab(home, AccountEntryActivity.TAB_FORUMS);
        final RecyclerView list = home.findViewById(R.id.account_list_lv);
        FromStart.idleUntil(() -> shown(list).contains("minecraft"));
        // The shown order is section title, its "Edit" action, the forum name, the tag name and
        // the add-more entry.
        assertEquals(Arrays.asList("Following", "Edit", "ADK Gamers", "minecraft", "Add more forums"), shown(list));

        fragment = (FavForumFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
        tap(menu(FromStart.find(list, "minecraft")), "Unfollow");
        // The row disappears at once, before the server confirms; the poll after it checks the
        // server side.
        assertEquals(Arrays.asList("Following", "Edit", "ADK Gamers", "Add more forums"), shown(list));
        FromStart.idleUntil(() -> kira().getJSONArray("tags").length() == 0);
    }

    /** In the list, a long press on "Add more forums" opens no menu. */
    @Test
    public void longPressingAddMoreInTheListOpensNoMenu() throws Exception {
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        FromStart.selectTab(home, AccountEntryActivity.TAB_FORUMS);
        final RecyclerView list = home.findViewById(R.id.account_list_lv);
        FromStart.idleUntil(() -> shown(list).contains("minecraft"));
        fragment = (FavForumFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
        tap(menu(FromStart.find(list, "Edit")), "Show as list");
        // In list mode the subforum row sits under the forum and above the tag; the two names
        // differ only in case.
        assertEquals(Arrays.asList("Following", "Edit", "ADK Gamers", "Minecraft", "minecraft", "Add more forums"), shown(list));

        // The add-more row gets no menu fragment, so menu() finds nothing under "dialog".
        assertNull(menu(FromStart.find(list, "Add more forums")));
    }

    @Test
    public void movingAForumSavesTheNewOrderOnTheDirectory() throws Exception {
        openForumsTab();
        fragment.switchLayout(true);

        choose(menu(row(1)), "move");
        // Choosing move puts the adapter in drag mode; the drop below ends it.
        assertTrue(fragment.adapter.isDragging());
        // what the drag library calls when the forum is dropped below the tag
        fragment.adapter.onMoveGroupItem(1, 2);

        assertFalse(fragment.adapter.isDragging());
        // The server stores the order as comma-separated kind|id entries, and after the drop the
        // tag comes first.
        idleUntil(() -> "tag|minecraft,forum|1001".equals(kira().optString("order")));
        // Reloading and then finding the tag at group 1 shows the saved order is applied to the
        // rebuilt list.
        fragment.refreshData(false);
        idleUntil(() -> fragment.dataSource.getGroupItem(1) instanceof com.syledor.tapatalkpro.bean.InterestTag);
    }

    @Test
    public void unfollowingASubforumAsksThenTellsTheDirectory() throws Exception {
        openForumsTab();
        fragment.switchLayout(true);

        // In list mode row 2 is the subforum. Its long press opens a confirmation AlertDialog
        // instead of a ForumActionDialog.
        row(2).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The child row is removed locally at once. The server's subforums array and the device's
        // stored forum update later, so both are polled.
        assertEquals(0, fragment.dataSource.getChildCount(1));
        idleUntil(() -> kira().getJSONArray("forums").getJSONObject(0).getJSONArray("subforums").length() == 0);
        idleUntil(() -> !new ForumManager().getForum(app, 1001).isSubforumSubscribed("12"));
    }

    @Test
    public void joinedPublicRoomsAreListedAndUnfollowingOneLeavesIt() throws Exception {
        // the forum's public room takes invites; the messages tab's chat sign-in stores kira's rooms
        JSONObject room = StandInServer.state().getJSONArray("chat_rooms").getJSONObject(1).put("type", "invitegroup");
        kiraSignedIn();
        activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(AccountEntryActivity.TAB_MESSAGES).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one room thread is expected, since setUp removed any stored earlier.
        idleUntil(() -> ChatManager.getPublicRoomThreads().size() == 1);
        // Three follows now: the forum, the tag and the joined room.
        openForumsTab(3);

        assertEquals("ADK Gamers chat", ((ChatRoomListBean) fragment.dataSource.getGroupItem(3)).getRoomName());
        fragment.switchLayout(true);
        // section title, forum, its subforum, tag, room
        ForumActionDialog roomMenu = menu(row(4));
        // Rooms have no collapse or expand entry.
        assertEquals(Arrays.asList("move", "delete"), roomMenu.items);
        choose(roomMenu, "delete");
        assertEquals(2, fragment.dataSource.getCount());
        // Member ids are matched as quoted strings in the JSON text, so only a quoted "501" counts
        // as still present.
        idleUntil(() -> !room.getJSONArray("members").toString().contains("\"501\""));
    }

    /** Follows the seed forum with its Minecraft subforum on the device and starts the app with these push extras. */
    private AlertDialog startFromPush(String type, String... extras) throws Exception {
        kiraSignedIn();
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 1001).put("name", "ADK Gamers")
                .put("url", "http://forum.adkgamers.example")
                .put("subforums", new JSONArray().put(new JSONObject().put("id", "12").put("name", "Minecraft"))));
        // The forum and its subforum are stored on the device directly, without the tab's sync, so
        // the push dialog finds them as followed.
        new ForumManager().syncForums(app, new ArrayList<TapatalkForum>(Arrays.asList(forum)));
        Intent intent = new Intent(app, AccountEntryActivity.class).putExtra("showMuteDialog", true)
                .putExtra("notificationType", type).putExtra("notification_forum_id", "1001");
        // extras are key, value pairs. A later key replaces an earlier one, so passing
        // notification_forum_id again overrides 1001; an odd count would overrun the array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is returned, so a second call in the same test gets the newer
        // activity's dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private int pushSetting(String key) throws Exception {
        // -1 means the server has no push_settings at all or no such key, that is, nothing was
        // sent for it.
        return kira().has("push_settings") ? kira().getJSONObject("push_settings").optInt(key, -1) : -1;
    }

    @Test
    public void pushOfANewTopicOffersToMuteItsSubforum() throws Exception {
        AlertDialog dialog = startFromPush("newtopic", "notification_sub_fid", "12");

        assertEquals(activity.getString(R.string.mute_confirm),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The key is built from forum and subforum ids (1001 and 12); 1 marks it muted.
        idleUntil(() -> pushSetting("mute_subforum_1001_12") == 1);
    }

    @Test
    public void otherPushesMuteTheirKind() throws Exception {
        // Topic mutes store 1 under a per-topic key, while recommended-topic and follow pushes are
        // turned off by storing 0. Each call builds a new activity on the same server state.
        startFromPush("sub", "notification_topic_id", "102").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> pushSetting("mute_topic_1001_102") == 1);
        startFromPush("top_topic").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> pushSetting("NotificationRecommendedTopic") == 0);
        startFromPush("follows_topic", "username", "tomas").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> pushSetting("NT_FOLLOW") == 0);
    }

    /** A blog push offers to mute the forum's blog; Mute turns that setting off, as the notification tab does. */
    @Test
    public void blogPushOffersToMuteTheForumsBlogAndMuteTurnsItOff() throws Exception {
        AlertDialog dialog = startFromPush("blog");

        assertEquals(activity.getString(R.string.push_setting_unsubscribe_blog, "ADK Gamers"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The blog mute writes the same NotificationRecommendedTopic key that the top_topic push
        // does.
        idleUntil(() -> pushSetting("NotificationRecommendedTopic") == 0);
    }

    @Test
    public void newTopicPushWithoutItsSubforumShowsTheError() throws Exception {
        // Without notification_sub_fid there is no subforum to mute, so the dialog shows the error
        // and the key stays unset (-1).
        AlertDialog dialog = startFromPush("newtopic");

        assertEquals(activity.getString(R.string.following_unsubscribe_error_messge),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(-1, pushSetting("mute_subforum_1001_12"));

        // a push about a forum not followed on this device: Mute shows the same error
        startFromPush("newtopic", "notification_forum_id", "1002", "notification_sub_fid", "12")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Mute on an unknown forum opens a second dialog, so the latest dialog is read again
        // rather than the one the call returned.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.following_unsubscribe_error_messge), ((TextView) ((AlertDialog)
                ShadowDialog.getLatestDialog()).findViewById(android.R.id.message)).getText().toString());
    }
}
