package com.syledor.tapatalkpro.directory.search;

import static com.syledor.tapatalkpro.directory.search.SearchTest.idleUntil;
import static com.syledor.tapatalkpro.directory.search.SearchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * The follow and join replies (and the room refresh they start) post to the main looper after
     * the server has changed: run them before the test ends, or they land in the next test's looper.
     */
    @After
    public void runTheRepliesStillOnTheirWay() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 5000;
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private static CategoryActivity open(String tagJson) throws Exception {
        InterestTag tag = InterestTag.getTag(new JSONObject(tagJson));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("category", tag);
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    @Test
    public void aTagPageShowsChildTagsAndItsForumsAndRoomsAndFollowsAForum() throws Exception {
        SearchTest.signInAsKira();
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("forums", new JSONArray());
        DaoCore.a(RuntimeEnvironment.getApplication()); // the chat store, as the home's chat sign-in opens it
        final CategoryActivity activity = open("{\"id\":7,\"tag\":\"minecraft\",\"display\":\"Minecraft\",\"children\":[{\"id\":8,\"tag\":\"survival\",\"display\":\"Survival\"}]}");
        final View list = activity.findViewById(R.id.search_list_rv);
        idleUntil(() -> texts(list).contains("ADK Gamers chat"));
        assertTrue(texts(list).contains("Survival"));
        assertTrue(texts(list).contains("ADK Gamers"));

        // a child tag opens its own page
        SearchTest.find(list, "Survival").performClick();
        Intent child = shadowOf(activity).getNextStartedActivity();
        assertEquals("survival", ((InterestTag) child.getSerializableExtra("category")).getTag());

        // the forum's follow button follows it on the directory
        View forumRow = (View) SearchTest.find(list, "ADK Gamers").getParent().getParent().getParent();
        forumRow.findViewById(R.id.follow_icon).performClick();
        idleUntil(() -> StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("forums").length() == 1);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the follow's progress dialog, closed by its reply

        // the room's button joins it on the chat server
        final JSONArray members = StandInServer.state().getJSONArray("chat_rooms").getJSONObject(1).getJSONArray("members");
        members.remove(0);
        View roomRow = (View) SearchTest.find(list, "ADK Gamers chat").getParent().getParent().getParent();
        roomRow.findViewById(R.id.follow_icon).performClick();
        idleUntil(() -> members.length() == 2);
        assertEquals("501", members.getJSONObject(1).getString("au_id"));

        // the next page is empty: every page is loaded
        activity.loadCategories();
        idleUntil(() -> activity.pageLoaded);
        assertEquals(2, activity.page);
    }

    @Test
    public void aTagWithoutChildrenShowsOnlyItsResults() throws Exception {
        SearchTest.signInAsKira();
        final CategoryActivity activity = open("{\"id\":8,\"tag\":\"survival\",\"display\":\"Survival\"}");
        final View list = activity.findViewById(R.id.search_list_rv);
        idleUntil(() -> activity.pageLoaded);
        assertEquals(1, activity.adapter.getGroupCount());
        assertEquals("Survival", activity.getSupportActionBar().getTitle().toString());
        assertTrue(texts(list).toString(), texts(list).contains("Builders"));
    }
}
