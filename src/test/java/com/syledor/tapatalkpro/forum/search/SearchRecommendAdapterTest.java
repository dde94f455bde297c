/*
 * Tests SearchRecommendAdapter on its own, inside a RecyclerView wrapped by an expandable item
 * manager in a plain activity. Each listener callback appends a short line to heard, so a test
 * taps rows by flat position and then compares heard with the calls it expects, in order. Section
 * titles and rows share one flat numbering. When each section has one row, the rows therefore sit
 * at positions 1, 3 and 5.
 */
package com.syledor.tapatalkpro.forum.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.tapatalk.adkgamerscom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchRecommendAdapterTest {
    /**
     * Holds the listener calls in the order they arrive. It starts empty in each test, because
     * JUnit creates a new instance for every test.
     */
    private final List<String> heard = new ArrayList<>();
    private RecyclerView list;
    private SearchRecommendAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A manager with no saved state. The adapter is given the manager, and the manager in turn
        // wraps the adapter for the list.
        RecyclerViewExpandableItemManager manager = new RecyclerViewExpandableItemManager(null);
        adapter = new SearchRecommendAdapter(activity, manager, null, new ForumSearchListener() {
            public void onSavedSearchClick(String text) { heard.add("saved " + text); }
            public void onDeleteSavedSearch(String text) { heard.add("delete " + text); }
            public void onClearHistory() { heard.add("clear"); }
            public void onSubforumClick(Subforum subforum) { heard.add("forum " + subforum.getName()); }
            public void onFollowSubforum(Subforum subforum, boolean follow) { heard.add("follow " + subforum.getName()); }
            public void onPersonClick(UserBean person) { heard.add("person " + person.getForumUsername()); }
            public void onFollowPerson(UserBean person) { heard.add("follow " + person.getForumUsername()); }
            public void onFollowAll(List<UserBean> people) { heard.add("follow all"); }
            public void onDiscussionClick(String keyword) { heard.add("discussion " + keyword); }
            public void onSeeMore() { heard.add("more"); }
        }, null);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list gets the manager's wrapped adapter rather than the adapter itself, and only
        // then is the manager attached to the list.
        list.setAdapter(manager.createWrappedAdapter(adapter));
        manager.attachRecyclerView(list);
        activity.setContentView(list);
    }

    /**
     * Lays the list out at 320 by 2000 pixels so every row has a view holder, then clicks the
     * whole row (viewId 0) or one view within it.
     */
    private void tap(int flatPosition, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(flatPosition);
        (viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId)).performClick();
    }

    /** Result mode: discussions, then forums, then people, each a title and its rows. */
    @Test
    public void resultRowsReachTheScreen() {
        Subforum minecraft = new Subforum();
        minecraft.setName("Minecraft");
        UserBean kira = new UserBean();
        kira.setForumUsername("kira");
        // Subforums are switched on and general mode off, which gives the result layout of
        // discussions, forums and people.
        adapter.setShowSubforums(true);
        adapter.setGeneralMode(false);
        adapter.setDiscussions(Collections.singleton("seed"));
        adapter.setSubforums(Collections.singletonList(minecraft));
        adapter.setPeople(Collections.singletonList(kira));

        // Positions 1, 3 and 5 are the single row under each title. heard shows they reach
        // onDiscussionClick, onSubforumClick and onPersonClick, in section order.
        tap(1, 0);
        tap(3, 0);
        tap(5, 0);
        assertEquals("[discussion seed, forum Minecraft, person kira]", heard.toString());
    }

    /** Deleting the last saved search takes its section and the clear-history row away. */
    @Test
    public void deletingTheLastSavedSearchDropsTheSection() {
        // Collections.singletonList throws UnsupportedOperationException on any removal, so its
        // one entry is copied into an ArrayList.
        adapter.setSavedSearches(new ArrayList<>(Collections.singletonList("villages")));
        // Position 1 is the saved search under its title. Tapping its arrow icon reports a
        // deletion, not a click on the search.
        tap(1, R.id.searchlist_search_arrowicon);
        assertEquals("[delete villages]", heard.toString());
        // With the only saved search gone, the adapter has no section left.
        assertFalse(adapter.hasSections());
    }
}
