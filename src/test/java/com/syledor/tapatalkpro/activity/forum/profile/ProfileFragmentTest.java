/*
 * Robolectric tests of ProfileFragment inside UserStartPostActivity, which load a user's started
 * topics and replies from StandInServer's forum. signIn resets the server, sets the forum config's
 * advanced_search flag and logs into the forum through ForumStatusManager; the tests show that
 * flag choosing between the forum search and the user topic and reply calls. open then starts the
 * activity for one user and waits until both tabs have finished loading. The tests check each
 * tab's titles, opening a thread, refresh, scrolling a reply list that arrives whole, and a user
 * with no content.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.adapter.media.UserStartPostActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private ProfileFragment fragment;

    /**
     * Polls every 20 ms, idling the main looper between checks, and throws after 10 s of wall
     * time.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs kira in on the stand-in forum (advanced search as given) and returns the loaded status. */
    public static ForumStatus signIn(boolean advancedSearch) throws Exception {
        return signIn("kira", advancedSearch);
    }

    public static ForumStatus signIn(String user, boolean advancedSearch) throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // The server's forum config gets the flag before the login begins.
        StandInServer.forum("forum.adkgamers.example").getJSONObject("config").put("advanced_search", advancedSearch);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName(user);
        forum.setPassword(user + "-pass");
        final ForumStatus[] status = new ForumStatus[1];
        // A bare, set-up Activity serves as the login's context; the listener keeps the status,
        // and the wait below ends once onSuccess has run.
        ForumStatusManager.getInstance().loginForum(Robolectric.buildActivity(Activity.class).setup().get(), forum,
                new OnForumStatusLoadListener() {
                    @Override
                    public void onSuccess(ForumStatus forumStatus) {
                        status[0] = forumStatus;
                    }
                });
        // Only onSuccess is handled, so a login that never succeeds fails the test through
        // idleUntil's 10 s limit.
        idleUntil(() -> status[0] != null);
        return status[0];
    }

    /** Opens a user's posts as the profile's post count row does. */
    private UserStartPostActivity open(String name, String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserStartPostActivity.class)
                .putExtra("fid", 1001).putExtra("userName", name).putExtra("userId", id);
        UserStartPostActivity activity = Robolectric.buildActivity(UserStartPostActivity.class, intent).setup().get();
        // The fragment is taken as the manager's first fragment and cast directly.
        fragment = (ProfileFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Both tabs must be finished: the posts tab hides progressView and the replies tab hides
        // loadingView.
        idleUntil(() -> fragment.postsTab.progressView.getVisibility() == View.GONE
                && fragment.repliesTab.loadingView.getVisibility() == View.GONE);
        return activity;
    }

    private static String titles(List<Object> rows) {
        StringBuilder sb = new StringBuilder();
        // Each row is cast to Topic and its title is followed by "|", so two topics give "A|B|"
        // and an empty list gives "".
        for (Object row : rows) sb.append(((Topic) row).getTitle()).append('|');
        return sb.toString();
    }

    @Test
    public void startedTopicsAndRepliesThroughTheForumSearchOpenTheThread() throws Exception {
        signIn(true);
        UserStartPostActivity activity = open("tomas", "3");
        assertEquals("Best seed for a survival world?|", titles(fragment.postsTab.adapter.getItems()));
        assertEquals("Best seed for a survival world?|Introduce yourself|", titles(fragment.repliesTab.adapter.getItems()));

        // A click on row 0 starts ThreadActivity with that row's topic, whose id is 104.
        fragment.postsTab.listView.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", ((Topic) next.getSerializableExtra("topic")).getId());
    }

    @Test
    public void withoutAdvancedSearchTopicsAndRepliesComeFromGetUserTopicAndReplies() throws Exception {
        signIn(false);
        open("ruth", "1");
        assertEquals("Server restart on Friday|Forum rules|Welcome to ADK Gamers|", titles(fragment.postsTab.adapter.getItems()));
        assertTrue(titles(fragment.repliesTab.adapter.getItems()).startsWith("Server restart on Friday|Introduce yourself|"));
        // The user-topic call leaves the posts tab with no further pages to load.
        assertEquals(false, fragment.postsTab.hasMore);

        // the swipe refresh on the posts tab reloads it in place
        fragment.postsTab.refresh();
        // After the reload the same three titles are expected, so the refresh replaced the rows
        // rather than appending them.
        idleUntil(() -> !fragment.postsTab.loading);
        assertEquals("Server restart on Friday|Forum rules|Welcome to ADK Gamers|", titles(fragment.postsTab.adapter.getItems()));
    }

    @Test
    public void withoutAdvancedSearchScrollingToTheEndOfManyRepliesDoesNotShowThemTwice() throws Exception {
        // get_user_reply_post sends the whole list at once: reaching its end must not append it again
        signIn(false);
        JSONArray posts = StandInServer.forum("forum.adkgamers.example").getJSONArray("posts");
        // Twenty more replies by user 1 in topic 100 make the replies list long enough to scroll
        // to an end.
        for (int i = 0; i < 20; i++) {
            posts.put(new JSONObject().put("id", "9" + i).put("topic_id", "100").put("author_id", "1")
                    .put("time", 1736000000 + i).put("content", "Reply number " + i));
        }
        open("ruth", "1");
        ((TabLayout) fragment.getView().findViewById(R.id.entry_profile_header_tab)).getTabAt(1).select();
        ListView list = fragment.repliesTab.listView;
        FromStart.layout(list);
        // 24 rows after the first load; the same count must still hold after scrolling to the end.
        assertEquals(24, list.getCount());

        list.setSelection(list.getCount() - 1);
        FromStart.layout(list);
        idleUntil(() -> !fragment.repliesTab.loading);
        FromStart.layout(list);
        assertEquals(24, list.getCount());
        // The welcome post's text is still among the laid-out rows after the scroll.
        assertTrue(FromStart.texts(list).toString(), FromStart.texts(list).contains("Welcome! Read the rules and say hello."));
    }

    @Test
    public void anUnknownUserHasNoTopics() throws Exception {
        signIn(true);
        // An unknown name with an empty user id.
        open("nobody", "");
        assertEquals(0, fragment.postsTab.adapter.getItems().size());
        // The replies tab may have no adapter at all for this user, which counts as zero rows.
        assertEquals(0, fragment.repliesTab.adapter == null ? 0 : fragment.repliesTab.adapter.getItems().size());
    }
}
