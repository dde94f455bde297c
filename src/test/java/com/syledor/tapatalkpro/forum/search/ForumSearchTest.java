/*
 * Exercises forum search through Robolectric. It covers the container's Search item, the keyword
 * screen with its history and subforum suggestions, grouped results of topics and members, the
 * advanced form, member invites, and post search inside a thread. Before each test the server is
 * started and reset, and the forum becomes the only followed forum. Each screen is built from the
 * intent the previous one started. Asynchronous loads are awaited with idleUntil, and RecyclerView
 * rows are laid out and clicked with tap.
 */
package com.syledor.tapatalkpro.forum.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchActivity;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchFragment;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchResultFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForumSearchTest {

    /**
     * The followed forum that each test sets up. openSearch passes it to the container in its
     * "forum" extra.
     */
    private TapatalkForum forum;

    @Before
    public void followTheForumAsKira() throws Exception {
        // The server is started and then reset, so each test sees the same stored data whatever
        // earlier tests sent.
        StandInServer.start();
        StandInServer.reset();
        // ForumManager keeps its followed forums in a static field, and a static outlives a single
        // test within one JVM. Setting it to null through reflection clears what an earlier test
        // left before syncForums runs below.
        Field followedForums = ForumManager.class.getDeclaredField("followed");
        followedForums.setAccessible(true);
        followedForums.set(null, null);
        // Drops any status kept for forum id 1001, so openSearch waits for the container to set a
        // fresh one.
        ForumStatusManager.getInstance().removeForumStatus(1001);
        forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        ArrayList<TapatalkForum> followed = new ArrayList<TapatalkForum>();
        followed.add(forum);
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), followed);
    }

    /**
     * Polls the condition on the test thread, idling the main looper between checks so that posted
     * UI work runs. The condition is checked first, so one that is already true returns at once.
     * Otherwise the loop sleeps 20 ms and idles, and fails with an AssertionError once 10000 ms
     * have passed. An exception thrown by the condition ends the wait and fails the test.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the first fragment of the given type that is not hidden, or null if there is none. A
     * fragment that is kept but hidden does not count as shown, and null entries fail isInstance
     * and are skipped.
     */
    private static <T extends Fragment> T shown(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) return type.cast(f);
        }
        return null;
    }

    /** The forum container's Search item opens the search screen of the forum, loaded with its subforums. */
    private ForumOldSearchActivity openSearch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("forum", forum);
        final SlidingMenuActivity container = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // The options menu is created only after forumStatus is set, so it is built for a forum
        // that has loaded.
        idleUntil(() -> container.forumStatus != null);
        RoboMenu menu = new RoboMenu(container);
        container.onCreateOptionsMenu(menu);
        MenuItem search = null;
        // The Search item is found by its title. If no item has that title, search stays null.
        for (int i = 0; i < menu.size(); i++) {
            if ("Search".equals(menu.getItem(i).getTitle().toString())) search = menu.getItem(i);
        }
        container.onOptionsItemSelected(search);
        // The container starts an activity rather than showing search itself. The started intent
        // is checked to name ForumOldSearchActivity, then used to build that activity.
        Intent started = shadowOf(container).getNextStartedActivity();
        assertEquals(ForumOldSearchActivity.class.getName(), started.getComponent().getClassName());
        final ForumOldSearchActivity screen = Robolectric.buildActivity(ForumOldSearchActivity.class, started).setup().get();
        // The helper returns only once the subforums have loaded, so tests can filter them
        // immediately.
        idleUntil(() -> !screen.subforums.isEmpty());
        return screen;
    }

    private static void tap(RecyclerView list, int flatPosition) {
        tap(list, flatPosition, 0);
    }

    /**
     * Idles, then measures and lays the list out at 320 by 2000 pixels so that Robolectric creates
     * view holders for the rows. Without a layout, findViewHolderForAdapterPosition would return
     * null. flatPosition counts group headers and children together, and a viewId of 0 clicks the
     * whole row instead of a child view.
     */
    private static void tap(RecyclerView list, int flatPosition, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        android.view.View row = list.findViewHolderForAdapterPosition(flatPosition).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    /** A keyword is kept in the history and finds the discussions (→ the topics → a thread) and the members. */
    @Test
    public void aKeywordFindsTopicsAndMembers() throws Exception {
        final ForumOldSearchActivity screen = openSearch();
        ForumSearchFragment home = shown(screen, ForumSearchFragment.class);
        // The keyword is trimmed before it is saved, so " kira " becomes "kira" at the head of the
        // history.
        home.searchKeyword(" kira ");
        assertEquals("kira", home.contrastHistory.get(0).KEYWORD);

        final ForumSearchResultFragment[] result = new ForumSearchResultFragment[1];
        // The result fragment appears before its data does, so the wait also requires two groups
        // and a members row in group 1.
        idleUntil(() -> (result[0] = shown(screen, ForumSearchResultFragment.class)) != null
                && result[0].adapter != null && result[0].adapter.getGroupCount() == 2
                && result[0].adapter.getGroupItemViewType(1) == 11); // the members (11), no longer the loading row
        RecyclerView list = (RecyclerView) result[0].getView().findViewById(R.id.forum_search_result_list);
        // Flat position 3 is the first member. Position 0 is the discussions header, 1 its single
        // row, and 2 the members header.
        tap(list, 3);
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfilesActivity.class.getName(), profile.getComponent().getClassName());
        // Tapping a member opens the profile screen with that member's id, here "2".
        assertEquals("2", profile.getStringExtra("userid"));

        // Position 1 is the discussion row. It starts an activity that lists the matching topics,
        // which is built here from the started intent.
        tap(list, 1);
        Intent topics = shadowOf(screen).getNextStartedActivity();
        final ForumSearchResultActivity found = Robolectric.buildActivity(ForumSearchResultActivity.class, topics).setup().get();
        final ListView rows = (ListView) found.findViewById(R.id.advance_search_result_list);
        idleUntil(() -> rows.getCount() > 0);
        // kira wrote only in "Introduce yourself"
        assertEquals(1, rows.getCount());
        assertEquals("102", ((Topic) rows.getItemAtPosition(0)).getId());
        // Clicking the topic opens the thread screen for topic 102.
        shadowOf(rows).performItemClick(0);
        Intent thread = shadowOf(found).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("102", thread.getStringExtra("topic_id"));
    }

    /** Blank input starts nothing; a cleared history is empty when the screen opens again. */
    @Test
    public void blankInputIsRefusedAndHistoryCanBeCleared() throws Exception {
        ForumOldSearchActivity screen = openSearch();
        ForumSearchFragment home = shown(screen, ForumSearchFragment.class);
        // A keyword made only of spaces trims to nothing, so no result fragment is shown.
        home.searchKeyword("   ");
        assertEquals(null, shown(screen, ForumSearchResultFragment.class));
        // One search puts an entry in the history, which is then cleared. A screen opened
        // afterwards still finds it empty, so the clearing outlasts the first screen.
        home.searchKeyword("seed");
        home.clearHistory();
        ForumOldSearchActivity again = openSearch();
        assertTrue(shown(again, ForumSearchFragment.class).contrastHistory.isEmpty());
    }

    /** Typing suggests the subforums whose names hold the text; a tap opens the subforum in the forum. */
    @Test
    public void typingSuggestsSubforums() throws Exception {
        ForumOldSearchActivity screen = openSearch();
        final ForumSearchFragment home = shown(screen, ForumSearchFragment.class);
        // The subforum list loads after the screen, so filtering waits for it.
        idleUntil(() -> !home.subforumList.isEmpty());
        // Matching ignores case: "MINE" finds "Minecraft", the only subforum whose name holds that
        // text.
        home.filterSuggestions("MINE");
        idleUntil(() -> home.matchedSubforums.size() == 1);
        assertEquals("Minecraft", home.matchedSubforums.get(0).getName());
        ListView list = home.searchListView;
        int row = 0;
        while (list.getAdapter().getItemViewType(row) != 3) row++;
        shadowOf(list).performItemClick(row);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // the forum container, which opens the subforum's page (shortcutID)
        assertEquals(SlidingMenuActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getStringExtra("shortcutID"));
    }

    /** The advanced form over the results searches again by keyword and author. */
    @Test
    public void theAdvancedFormNarrowsTheResultsByAuthor() throws Exception {
        ForumOldSearchActivity screen = openSearch();
        shown(screen, ForumSearchFragment.class).searchKeyword("welcome");
        idleUntil(() -> shown(screen, ForumSearchResultFragment.class) != null);
        RecyclerView list = (RecyclerView) shown(screen, ForumSearchResultFragment.class).getView()
                .findViewById(R.id.forum_search_result_list);
        // Searching "welcome" and tapping the discussion row gives a topic list with two rows.
        tap(list, 1);
        final ForumSearchResultActivity found = Robolectric.buildActivity(ForumSearchResultActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        final ListView rows = (ListView) found.findViewById(R.id.advance_search_result_list);
        idleUntil(() -> rows.getCount() == 2);

        RoboMenu menu = new RoboMenu(found);
        // The options panel is driven through onCreatePanelMenu and onMenuItemSelected. Item 0
        // shows the advanced form as a fragment in the same activity.
        found.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        found.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        AdvanceSearchFragment form = shown(found, AdvanceSearchFragment.class);
        form.authorEdit.setText("ruth");
        form.search("welcome");
        // The form refills the same ListView. The wait needs one row and the advanced result
        // fragment shown, and the remaining topic is 100.
        idleUntil(() -> rows.getCount() == 1 && shown(found, AdvanceSearchResultFragment.class) != null);
        assertEquals("100", ((Topic) rows.getItemAtPosition(0)).getId());
    }

    /** Following a member not on the app offers an invite: Invite sends them a PM; they are not asked again. */
    @Test
    public void followingAMemberOffersAnInviteOnce() throws Exception {
        final ForumOldSearchActivity screen = openSearch();
        shown(screen, ForumSearchFragment.class).searchKeyword("ruth");
        idleUntil(() -> shown(screen, ForumSearchResultFragment.class) != null
                && shown(screen, ForumSearchResultFragment.class).adapter.getGroupCount() == 2
                && shown(screen, ForumSearchResultFragment.class).adapter.getGroupItemViewType(1) == 11);
        RecyclerView list = (RecyclerView) shown(screen, ForumSearchResultFragment.class).getView()
                .findViewById(R.id.forum_search_result_list);
        // The array is fetched once and its length recorded. The wait below rereads this same
        // object, relying on the server appending the invite to it.
        final JSONArray messages = StandInServer.forum("forum.adkgamers.example").getJSONArray("messages");
        final int before = messages.length();
        // The follow button on member row 3 raises the invite dialog. Its positive button sends
        // one message, addressed to user id 1.
        tap(list, 3, R.id.person_item_follow);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> messages.length() == before + 1);
        assertEquals("[\"1\"]", messages.getJSONObject(before).getJSONArray("to").toString());

        // Two more follow taps leave the number of shown dialogs unchanged, so no second invite is
        // offered.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(list, 3, R.id.person_item_follow);
        tap(list, 3, R.id.person_item_follow);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** The thread screen's Search finds the thread's posts that hold the words (post search); a tap opens the post. */
    @Test
    public void searchingAThreadFindsItsPostsAndOpensOne() throws Exception {
        // This test opens ThreadActivity directly rather than through the container, so it signs
        // in through StandInSession first.
        StandInSession.signIn("kira");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ThreadActivity.class)
                .putExtra("topic_id", "102").putExtra("tapatalk_forum_id", 1001);
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, open).setup().get();
        final ListView posts = (ListView) thread.findViewById(R.id.thread_posts);
        // Topic 102 has three posts, and the menu is prepared only after they have all loaded.
        idleUntil(() -> posts.getCount() == 3);
        ThreadFragment fragment = (ThreadFragment) thread.getSupportFragmentManager().findFragmentById(R.id.thread_container);
        RoboMenu menu = new RoboMenu(thread);
        fragment.onPrepareOptionsMenu(menu);
        // The fragment's menu is prepared rather than created. Item 5 starts the
        // AdvanceSearchActivity that is built next.
        fragment.onOptionsItemSelected(menu.findItem(5));
        AdvanceSearchActivity screen = Robolectric.buildActivity(AdvanceSearchActivity.class,
                shadowOf(thread).getNextStartedActivity()).setup().get();
        RoboMenu searchMenu = new RoboMenu(screen);
        // The query is submitted through the SearchView in the search screen's first menu item.
        screen.onCreateOptionsMenu(searchMenu);
        ((SearchView) searchMenu.getItem(0).getActionView()).setQuery("welcome", true);
        // "welcome" is in posts 1000 (topic 100) and 1004: only this thread's post is found
        idleUntil(() -> screen.findViewById(R.id.advance_search_result_list) != null
                && ((ListView) screen.findViewById(R.id.advance_search_result_list)).getCount() > 0
                && ((ListView) screen.findViewById(R.id.advance_search_result_list)).getItemAtPosition(0) instanceof com.syledor.tapatalkpro.bean.SearchPost);
        ListView rows = (ListView) screen.findViewById(R.id.advance_search_result_list);
        // Results come grouped per topic: one SearchPost row that holds one post.
        assertEquals(1, rows.getCount());
        assertEquals(1, ((com.syledor.tapatalkpro.bean.SearchPost) rows.getItemAtPosition(0)).getPosts().size());
        // The adapter makes the row view directly, since the list itself is never laid out in this
        // test.
        LinearLayout row = (LinearLayout) rows.getAdapter().getView(0, null, rows).findViewById(R.id.forum_search_result_content);
        // the post's line: avatar placeholder, author, snippet
        assertEquals("HEAD ruth Welcome both of you!", ((android.widget.TextView) row.findViewById(R.id.feedcard_username)).getText().toString());
        ((LinearLayout) row.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the first child of the row's first child opens the thread screen at post 1004
        // of topic 102.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("102", opened.getStringExtra("topic_id"));
        assertEquals("1004", opened.getStringExtra("post_id"));
    }
}
