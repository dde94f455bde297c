/*
 * Robolectric tests for CategoryActivity, the page of one interest tag, plus one test that reaches
 * that page from log-in. The helper open parses an InterestTag from JSON, passes it as the
 * "category" extra, and sets up the activity. The tests then poll with SearchTest.idleUntil until
 * the result list shows the expected texts, click rows, and check the effects in the StandInServer
 * state. After each test, the main looper is drained until it stays idle.
 */
package com.syledor.tapatalkpro.directory.search;

import static com.syledor.tapatalkpro.directory.search.SearchTest.idleUntil;
import static com.syledor.tapatalkpro.directory.search.SearchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.push.PushReceiver;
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
        // Waits until the main looper has stayed idle for 300 ms, giving up 5 s after the start.
        // Any pending work that is found is run, and the quiet window restarts. For example, work
        // posted at 250 ms is run and restarts the window, so the loop lasts at least about 550
        // ms.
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

    /**
     * setup() runs create, start and resume, so the page starts loading its results as soon as it
     * is returned.
     */
    private static CategoryActivity open(String tagJson) throws Exception {
        InterestTag tag = InterestTag.getTag(new JSONObject(tagJson));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("category", tag);
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    @Test
    public void aTagPageShowsChildTagsAndItsForumsAndRoomsAndFollowsAForum() throws Exception {
        SearchTest.signInAsKira();
        // Account 0 starts with no followed forums, so a successful follow brings the count to
        // exactly 1.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("forums", new JSONArray());
        final CategoryActivity activity = open("{\"id\":7,\"tag\":\"minecraft\",\"display\":\"Minecraft\",\"children\":[{\"id\":8,\"tag\":\"survival\",\"display\":\"Survival\"}]}");
        final View list = activity.findViewById(R.id.search_list_rv);
        // The room row is awaited first; the child tag and forum rows are then only asserted
        // present.
        idleUntil(() -> texts(list).contains("ADK Gamers chat"));
        assertTrue(texts(list).contains("Survival"));
        assertTrue(texts(list).contains("ADK Gamers"));

        // a child tag opens its own page
        SearchTest.find(list, "Survival").performClick();
        // A click only queues an intent; the test reads the serialized InterestTag extra to check
        // it names the child tag, survival.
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
        idleUntil(() -> members.length() == 3);
        assertEquals("501", members.getJSONObject(2).getString("au_id"));

        // the next page is empty: every page is loaded
        activity.loadCategories();
        idleUntil(() -> activity.pageLoaded);
        assertEquals(2, activity.page);
    }

    /** Right after the log-in, before the Messages tab: the feed's EXPLORE card opens its tag page with its room, and a chat push is shown. */
    @Test
    public void theChatStoreIsOpenFromTheStart() throws Exception {
        // The session comes from a full log-in through the UI rather than SearchTest.signInAsKira.
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        Application app = RuntimeEnvironment.getApplication();
        // An explicit broadcast to PushReceiver carries a ttchat push; its msg "tomas:See you at
        // eight" must show as content text "See you at eight".
        app.sendBroadcast(new Intent(PushReceiver.ACTION_PUSH).setClass(app, PushReceiver.class).putExtra("type", "ttchat")
                .putExtra("room_id", "0-501-502").putExtra("room_type", "1to1").putExtra("msg", "tomas:See you at eight"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("See you at eight", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        // the feed's last card
        View feed = home.findViewById(R.id.feedfragment_listview);
        // The feed is measured and laid out to 320x9000 on every poll, so the list builds views
        // for cards far down, where the EXPLORE card is.
        idleUntil(() -> {
            feed.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
            feed.layout(0, 0, 320, 9000);
            return FromStart.texts(feed).contains("EXPLORE");
        });
        FromStart.click(feed, "Minecraft");
        // Robolectric does not launch started activities, so the intent queued by the Minecraft
        // click is used to build the tag page by hand.
        CategoryActivity tag = Robolectric.buildActivity(CategoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View list = tag.findViewById(R.id.search_list_rv);
        idleUntil(() -> texts(list).contains("ADK Gamers chat"));
    }

    @Test
    public void aTagWithoutChildrenShowsOnlyItsResults() throws Exception {
        SearchTest.signInAsKira();
        final CategoryActivity activity = open("{\"id\":8,\"tag\":\"survival\",\"display\":\"Survival\"}");
        final View list = activity.findViewById(R.id.search_list_rv);
        idleUntil(() -> activity.pageLoaded);
        // A tag with no children yields a single group in the adapter.
        assertEquals(1, activity.adapter.getGroupCount());
        assertEquals("Survival", activity.getSupportActionBar().getTitle().toString());
        // The list's texts are passed as the failure message, so a failing run shows what the list
        // held.
        assertTrue(texts(list).toString(), texts(list).contains("Builders"));
    }
}
