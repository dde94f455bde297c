/*
 * Drives CreateTopicActivity against the StandInServer forum. The tests cover posting a topic with
 * a prefix and following it, choosing another subforum in the forum picker, editing a post from
 * ThreadActivity's long-press menu, a refused post that keeps the composer open, and the emoji
 * keyboard's recent page. Users are signed in through StandInSession.signIn, and asynchronous
 * replies are awaited with StandInSession.idleUntil. Outcomes are read back from the stored JSON
 * of the forum at StandInSession.HOST.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.syledor.emojikeyboard.EmoticonPagerAdapter;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.action.SubforumListLoader;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CreateTopicActivityTest {

    /** Opens the composer as a subforum page does (compose_channel 3, the prefixes of the subforum). */
    private CreateTopicActivity compose(String user, String subforumId, ArrayList<HashMap<String, String>> prefixes, int prefixIndex) throws Exception {
        // The user is signed in before the activity is built, so the composer starts with that
        // session already in place.
        StandInSession.signIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class);
        intent.putExtra("tapatalk_forum_id", 1001);
        intent.putExtra("subforum_id", subforumId);
        intent.putExtra("forumname", "Minecraft");
        intent.putExtra("compose_channel", 3);
        // Prefix extras are sent only when a list is given. prefixIndex selects the entry, so 1 in
        // the first test picks "Question" with id p1.
        if (prefixes != null) {
            intent.putExtra("prefixes", prefixes);
            intent.putExtra("prefixIndex", prefixIndex);
        }
        return Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
    }

    private static JSONObject newestTopic() throws Exception {
        // Reads the last entry of the forum's topics array, which the tests treat as the topic
        // just posted.
        JSONArray topics = StandInServer.forum(StandInSession.HOST).getJSONArray("topics");
        return topics.getJSONObject(topics.length() - 1);
    }

    @Test
    public void postsANewTopicWithItsPrefixAndFollowsIt() throws Exception {
        ArrayList<HashMap<String, String>> prefixes = new ArrayList<>();
        // Entry 0 is the no-prefix choice, with the same text as id and name. Entry 1 has id p1
        // and the name Question.
        for (String[] p : new String[][]{{"No prefix", "No prefix"}, {"p1", "Question"}}) {
            HashMap<String, String> prefix = new HashMap<>();
            prefix.put("prefix_id", p[0]);
            prefix.put("prefix_name", p[1]);
            prefixes.add(prefix);
        }
        final CreateTopicActivity activity = compose("kira", "12", prefixes, 1);
        ((EditText) activity.findViewById(R.id.create_topic_subject)).setText("Modpack night");
        ((EditText) activity.findViewById(R.id.create_topic_body)).setText("Who joins on Saturday?");
        // Menu item id 1 sends the topic. The waits below show that the activity finishes once the
        // server accepts it.
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        StandInSession.idleUntil(() -> activity.isFinishing());

        JSONObject topic = newestTopic();
        assertEquals("Modpack night", topic.getString("title"));
        assertEquals("12", topic.getString("forum_id"));
        assertEquals("p1", topic.getString("prefix_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Topic posted.", ShadowToast.getTextOfLatestToast());
        // auto-follow of new topics is on by default
        StandInSession.idleUntil(() -> newestTopic().has("subscribers"));
        // "2" is kira's forum user id, which the profile tests also use as her position 1 in the
        // users array.
        assertEquals("2", newestTopic().getJSONArray("subscribers").getString(0));
    }

    @Test
    public void theForumPickerPostsTheTopicInAnotherSubforum() throws Exception {
        final CreateTopicActivity activity = compose("kira", "12", null, 0);
        final boolean[] loaded = new boolean[1];
        // Loads forum 1001's subforum list first, so the picker has rows to show. The callback
        // sets a one-element array, because the lambda can change the array's contents but not a
        // local variable.
        new SubforumListLoader(activity).load("1001", new ArrayList<Subforum>(), forumId -> loaded[0] = true);
        StandInSession.idleUntil(() -> loaded[0]);
        activity.findViewById(R.id.create_topic_forum).performClick();
        // The picker dialog's view is a RecyclerView. Measuring it and laying it out at 320×2000
        // makes it create child rows that can be searched and clicked.
        RecyclerView picker = (RecyclerView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        picker.measure(0, 0);
        picker.layout(0, 0, 320, 2000);
        View general = null;
        // Keeps the row whose name reads General Discussion. If no row matches, general stays null
        // and the click below throws.
        for (int i = 0; i < picker.getChildCount(); i++) {
            TextView name = (TextView) picker.getChildAt(i).findViewById(R.id.subforum_item_forumname);
            if (name != null && name.getText().toString().equals("General Discussion")) general = picker.getChildAt(i);
        }
        general.performClick();
        assertEquals("General Discussion", ((TextView) activity.findViewById(R.id.create_topic_forum)).getText().toString());

        ((EditText) activity.findViewById(R.id.create_topic_subject)).setText("Server rules?");
        ((EditText) activity.findViewById(R.id.create_topic_body)).setText("Where are they?");
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        StandInSession.idleUntil(() -> activity.isFinishing());
        // The topic lands in subforum 11, General Discussion's id, and not in 12, where the
        // composer was opened.
        assertEquals("11", newestTopic().getString("forum_id"));
    }

    @Test
    public void editsAPostFromTheThreadScreen() throws Exception {
        StandInSession.signIn("kira");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ThreadActivity.class).putExtra("topic_id", "102").putExtra("tapatalk_forum_id", 1001);
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, open).setup().get();
        ListView posts = (ListView) thread.findViewById(R.id.thread_posts);
        // Topic 102 shows three posts. Waiting for all of them makes sure the list is filled
        // before the long press on row 0.
        StandInSession.idleUntil(() -> posts.getAdapter().getCount() == 3);
        posts.getOnItemLongClickListener().onItemLongClick(posts, null, 0, 0);
        ShadowAlertDialog actions = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Chooses the action by its label, so the test does not depend on Edit's position in the
        // dialog's list.
        actions.clickOnItem(java.util.Arrays.asList(actions.getItems()).indexOf("Edit"));

        // The Edit action starts CreateTopicActivity through an intent. The test builds that
        // activity itself from the captured intent, so the body is prefilled from the edit extras.
        Intent edit = shadowOf(thread).getNextStartedActivity();
        final CreateTopicActivity activity = Robolectric.buildActivity(CreateTopicActivity.class, edit).setup().get();
        EditText body = (EditText) activity.findViewById(R.id.create_topic_body);
        assertEquals("Hi, I am Kira and I play on the Minecraft server.", body.getText().toString());
        body.setText("Hi, I am Kira.");
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        StandInSession.idleUntil(() -> activity.isFinishing());
        assertEquals("Post edited.", ShadowToast.getTextOfLatestToast());
        // The edit is checked in the server's stored post 1002, not only in the toast.
        assertEquals("Hi, I am Kira.", StandInSession.stored("posts", "1002").getString("content"));

        // Hands the editor's result intent back to the thread as an activity result. The wait then
        // expects row 0, rendered fresh, to show the new text.
        shadowOf(thread).receiveResult(edit, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        StandInSession.idleUntil(() -> ((TextView) posts.getAdapter().getView(0, null, posts).findViewById(R.id.post_content))
                .getText().toString().equals("Hi, I am Kira."));
    }

    @Test
    public void aRefusedTopicKeepsTheComposerOpen() throws Exception {
        // Subforum 10 is one where the server refuses kira's topic, as the toast "You cannot post
        // here." later shows.
        final CreateTopicActivity activity = compose("kira", "10", null, 0);
        ((EditText) activity.findViewById(R.id.create_topic_subject)).setText("Hello");
        ((EditText) activity.findViewById(R.id.create_topic_body)).setText("Is this the right place?");
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        // Waits for the failure toast and not for finishing, because a refused post must leave the
        // activity open.
        StandInSession.idleUntil(() -> "The topic could not be posted.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Five topics means nothing new was stored. showedToast then checks that the server's
        // reason was also shown at some point.
        assertEquals(5, StandInServer.forum(StandInSession.HOST).getJSONArray("topics").length());
        assertTrue(ShadowToast.showedToast("You cannot post here."));
    }

    @Test
    public void emojiKeyboardInsertsAnEmoticonAndKeepsItAmongTheRecentOnes() throws Exception {
        CreateTopicActivity activity = compose("kira", "12", null, 0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.create_topic_emoji);
        EmoticonPagerAdapter adapter = (EmoticonPagerAdapter) pager.getAdapter();
        // Six pages: page 0 holds the recently used emoticons and page 1 the first set, as the
        // asserts below rely on.
        assertEquals(6, adapter.getCount());
        // instantiateItem builds a page's view directly, so its grid can be used without the pager
        // laying the page out.
        GridView grid = (GridView) ((View) adapter.instantiateItem((View) pager, 1)).findViewById(R.id.emoticons_grid);
        // Clicking cell 1 of page 1 inserts its code, :emo_laugh:, into the empty body and records
        // emo_laugh as the only recent emoticon.
        grid.getAdapter().getView(1, null, grid).performClick();

        assertEquals(":emo_laugh:", ((EditText) activity.findViewById(R.id.create_topic_body)).getText().toString());
        GridView recent = (GridView) ((View) adapter.instantiateItem((View) pager, 0)).findViewById(R.id.emoticons_grid);
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals("emo_laugh", recent.getAdapter().getItem(0));
    }
}
