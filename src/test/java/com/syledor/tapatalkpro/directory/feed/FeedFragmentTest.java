package com.syledor.tapatalkpro.directory.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    /** Signs kira in, follows the forum and opens the home tab: its feed, once the first page is in. */
    private static FeedFragment openFeed() throws Exception {
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("token", "t-501").put("confirmed", true), true);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        new ForumManager().addForum(RuntimeEnvironment.getApplication(), forum);

        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        FeedFragment fragment = (FeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        final FeedFragment shown = fragment;
        idleUntil(() -> shown.adapter != null && !shown.adapter.getItems().isEmpty() && shown.adapter.getItems().get(0) instanceof Topic);
        return fragment;
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("not done within 10 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theFeedTabShowsTheTopicCardsOfTheFollowedForum() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        FeedFragment fragment = openFeed();

        Topic first = (Topic) fragment.adapter.getItems().get(0);
        assertEquals("Best seed for a survival world?", first.getTitle());
        assertEquals(5, topics(fragment));
    }

    private static int topics(FeedFragment fragment) {
        int n = 0;
        for (Object item : fragment.adapter.getItems()) {
            if (item instanceof Topic) n++;
        }
        return n;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheFeedEnds() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        JSONObject forum = StandInServer.state().getJSONArray("forums").getJSONObject(0);
        for (int i = 0; i < 10; i++) {
            forum.getJSONArray("topics").put(new JSONObject().put("id", "" + (200 + i)).put("forum_id", "11")
                    .put("title", "Old topic " + i).put("author_id", "3").put("time", 1700000000 + i).put("read_by", new JSONArray()));
            forum.getJSONArray("posts").put(new JSONObject().put("id", "" + (2000 + i)).put("topic_id", "" + (200 + i))
                    .put("author_id", "3").put("time", 1700000000 + i).put("content", "Old post " + i));
        }
        final FeedFragment fragment = openFeed();
        assertEquals(10, topics(fragment));
        RecyclerView list = fragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        for (int i = 0; i < 2; i++) {
            // each scroll to the end asks for the next page: page 2 has five topics, page 3 none
            list.scrollBy(0, 1000000);
            idleUntil(() -> !fragment.loading);
        }
        assertEquals(15, topics(fragment));
        // an empty page ends the paging
        assertTrue(fragment.noData);
    }
}
