package com.syledor.tapatalkpro.directory.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    @Test
    public void theFeedTabShowsTheTopicCardsOfTheFollowedForum() throws Exception {
        StandInServer.start();
        StandInServer.reset();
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
        long end = System.currentTimeMillis() + 10000;
        while (fragment.adapter == null || fragment.adapter.getItems().isEmpty()
                || !(fragment.adapter.getItems().get(0) instanceof Topic)) {
            assertTrue("no feed within 10 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Topic first = (Topic) fragment.adapter.getItems().get(0);
        assertEquals("Best seed for a survival world?", first.getTitle());
        int topics = 0;
        for (Object item : fragment.adapter.getItems()) {
            if (item instanceof Topic) topics++;
        }
        assertEquals(5, topics);
    }
}
