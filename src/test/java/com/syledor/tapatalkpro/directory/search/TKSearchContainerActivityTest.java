/*
 * Robolectric tests that drive the forum search screen end to end against the in-process
 * StandInServer, whose JSON state is read back to check what the app sent. Each test signs in,
 * then opens TKSearchContainerActivity either from the intent captured from the previous screen or
 * from one built by hand. It types into searchInput, advances the main looper so delayed work
 * runs, and inspects the current fragment's view through list. The cases cover switching between
 * home and results, following a found forum, reordering followed forums, the scheme-link mode, and
 * tearing the screen down while a server answer is held back.
 */
package com.syledor.tapatalkpro.directory.search;

import static com.syledor.tapatalkpro.directory.search.SearchTest.idleUntil;
import static com.syledor.tapatalkpro.directory.search.SearchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.directory.favforum.FavForumFragment;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TKSearchContainerActivityTest {

    /**
     * Reads currentFragment on every call, because typing or clearing the keyword swaps the
     * fragment between the home and the results.
     */
    private static View list(TKSearchContainerActivity activity) {
        return activity.currentFragment.getView();
    }

    @Test
    public void addMoreOpensTheSearchWhoseKeywordFindsForumsToFollow() throws Exception {
        SearchTest.signInAsKira();
        // Empties the first account's forums so that the follow below makes the length exactly 1
        // and the only entry is the one checked for fid 1001.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("forums", new JSONArray());
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        home.onMoreCardClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Built from the captured intent, so whatever extras the home put on it reach the search
        // screen as in the app.
        final TKSearchContainerActivity activity = Robolectric.buildActivity(TKSearchContainerActivity.class, started).setup().get();

        // the home: the directory's tags; one opens its tag page
        assertTrue(activity.currentFragment instanceof SearchHomeFragment);
        idleUntil(() -> texts(list(activity)).contains("Minecraft"));
        SearchTest.row(list(activity), "Minecraft").performClick();
        Intent tagPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), tagPage.getComponent().getClassName());
        // The row shows "Minecraft" while the InterestTag passed under the "category" extra
        // carries the lowercase tag "minecraft".
        assertEquals("minecraft", ((InterestTag) tagPage.getSerializableExtra("category")).getTag());

        // a keyword: the results, after a short pause
        activity.searchInput.setText("adk");
        assertTrue(activity.currentFragment instanceof SearchResultFragment);
        // Moves the main looper's clock 600 ms ahead so tasks posted with a delay of up to that
        // long run before the results are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idleUntil(() -> texts(list(activity)).contains("ADK Gamers"));
        // The results list must not keep the home's "Tags" content.
        assertFalse(texts(list(activity)).contains("Tags"));

        // follow the forum found
        list(activity).findViewById(R.id.follow_icon).performClick();
        // The follow is only known to have reached the server once its forums array grows from 0
        // to 1.
        idleUntil(() -> StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("forums").length() == 1);
        assertEquals(1001, StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("forums").getJSONObject(0).getInt("fid"));

        // clearing the keyword goes back to the home
        activity.findViewById(R.id.clear).performClick();
        // In the normal mode an emptied keyword returns to SearchHomeFragment, unlike the
        // scheme-link case below.
        assertTrue(activity.currentFragment instanceof SearchHomeFragment);
    }

    @Test
    public void aSecondForumFoundFromAddMoreIsFollowedAndMovedOnTheForumsTab() throws Exception {
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        FromStart.selectTab(home, AccountEntryActivity.TAB_FORUMS);
        // The Forums tab's fragment is kept, because it is the same screen checked again after the
        // search screen follows a second forum.
        FavForumFragment tab = (FavForumFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
        idleUntil(() -> {
            // Lays the tab's views out on each check, since the "Add more forums" entry is found
            // only among views that have been laid out.
            FromStart.layout(tab.getView());
            return FromStart.find(tab.getView(), "Add more forums") != null;
        });
        FromStart.click(tab.getView(), "Add more forums");
        TKSearchContainerActivity search = Robolectric.buildActivity(TKSearchContainerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        search.searchInput.setText("build");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idleUntil(() -> texts(list(search)).contains("Builders"));
        list(search).findViewById(R.id.follow_icon).performClick();
        // The account already follows one forum, so a count of 2 means the new follow was saved.
        idleUntil(() -> StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("forums").length() == 2);
        // back on the Forums tab: both forums; Builders moves before ADK Gamers
        FavForumFragment forums = tab;
        idleUntil(() -> texts(forums.recyclerView).contains("Builders"));
        View builders = cell(forums, "Builders");
        // Both adapter positions are read before the move, because onMoveGroupItem changes them.
        int from = forums.recyclerView.getChildAdapterPosition(builders);
        int to = forums.recyclerView.getChildAdapterPosition(cell(forums, "ADK Gamers"));
        // A long click opens an AlertDialog whose list holds the "Move" entry; idling lets the
        // dialog show before it is read.
        builders.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        FromStart.layout(menu);
        View move = FromStart.find(menu, "Move");
        menu.performItemClick(move, menu.getPositionForView(move), 0);
        // where the drag library drops it: on ADK Gamers's place
        forums.adapter.onMoveGroupItem(from, to);
        JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0);
        // The saved order must list forum 1002 ahead of 1001, 1001 being the fid followed as ADK
        // Gamers in the first test.
        idleUntil(() -> kira.optString("order").contains("forum|1002,forum|1001"));
        List<String> shown = texts(forums.recyclerView);
        assertTrue(shown.toString(), shown.indexOf("Builders") < shown.indexOf("ADK Gamers"));
    }

    /** The cell of the Forums tab's list that shows this forum. */
    private static View cell(FavForumFragment forums, String name) {
        // Climbs from the view showing the name to the direct child of the RecyclerView, the only
        // kind of view getChildAdapterPosition accepts.
        View cell = SearchTest.find(forums.recyclerView, name);
        while (cell.getParent() != forums.recyclerView) cell = (View) cell.getParent();
        return cell;
    }

    @Test
    public void aSchemeLinkSearchesItsKeywordAndSaysWhenNothingMatches() throws Exception {
        SearchTest.signInAsKira();
        // The schemelink flag plus queryKeyword open the screen straight on the results for
        // "mine".
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TKSearchContainerActivity.class)
                .putExtra("schemelink", true).putExtra("queryKeyword", "mine");
        final TKSearchContainerActivity activity = Robolectric.buildActivity(TKSearchContainerActivity.class, intent).setup().get();
        assertTrue(activity.currentFragment instanceof SearchResultFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idleUntil(() -> texts(list(activity)).contains("Minecraft"));
        // Only forums matching "mine" are listed, so ADK Gamers must be absent.
        assertFalse(texts(list(activity)).contains("ADK Gamers"));

        activity.searchInput.setText("zzz");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idleUntil(() -> texts(list(activity)).contains("Nothing found"));
        // an empty keyword stays on the results in this mode
        activity.searchInput.setText("");
        assertTrue(activity.currentFragment instanceof SearchResultFragment);
    }

    @Test
    public void leavingTheSearchBeforeItsTagsArriveDoesNotCrashTheApp() throws Exception {
        SearchTest.signInAsKira();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TKSearchContainerActivity.class);
        // the stand-in answers nothing while its lock is held: the tags come only after the search is left
        synchronized (StandInServer.class) {
            // The activity is set up, checked and destroyed while StandInServer's class lock is
            // held, so its tag request cannot be answered before the screen is gone.
            org.robolectric.android.controller.ActivityController<TKSearchContainerActivity> search =
                    Robolectric.buildActivity(TKSearchContainerActivity.class, intent).setup();
            assertTrue(search.get().currentFragment instanceof SearchHomeFragment);
            search.pause().stop().destroy();
        }
        // the late answer is handed on to the left screen without a crash
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            // Once the lock is released, the loop keeps idling the main looper for about two
            // seconds so any late callbacks run; the test passes when none of them throws.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
