/*
 * Checks that ThreadReadLoader.markTopicRead records a reader on the server's topic and shows a
 * toast only when asked to. Both tests seed the server through StandIn, mark one topic from a
 * plain activity, and read the server's state back through readers.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThreadReadLoaderTest {

    /**
     * Finds the topic by id in the server's forum record and returns its read_by array; an unknown
     * id fails the test.
     */
    private static JSONArray readers(String topicId) throws Exception {
        JSONArray topics = StandInServer.forum(StandIn.HOST).getJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            JSONObject t = topics.getJSONObject(i);
            if (t.getString("id").equals(topicId)) return t.getJSONArray("read_by");
        }
        throw new AssertionError("no topic " + topicId);
    }

    @Test
    public void markTopicReadMarksItOnTheForumWithAToast() throws Exception {
        ForumStatus status = StandIn.forumStatus();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ThreadReadLoader(activity, status).markTopicRead("103");
        // The toast is shown once the reply reaches the main looper, so its appearance marks the
        // end of the request.
        StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.mark_read_topic_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, readers("103").length());
    }

    @Test
    public void markTopicReadWithoutToast() throws Exception {
        ForumStatus status = StandIn.forumStatus();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument, false, turns the toast off.
        new ThreadReadLoader(activity, status).markTopicRead("104", false);
        // The absence of a toast can only be checked after the reply has run, so the wait on the
        // server is followed by one more sleep and idle.
        StandIn.idleUntil(() -> readers("104").length() == 1);
        Thread.sleep(300); // the reply reaches the main looper after the server stored the change
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
