/*
 * Robolectric tests for SubforumFragment, hosted either by SubForumActivity or by
 * SlidingMenuActivity's browse tab. open signs a user in through StandInSession and lets a
 * ServerChange edit the forum's JSON before anything loads. It then fills SubforumCache through
 * SubforumListLoader and starts SubForumActivity with the cached Subforum. Tests read the
 * adapter's mixed list of topics, subforums, header markers and AdContent. They drive the fragment
 * through onCardAction, onOptionsItemSelected and onItemLongPress, then check the started Intents
 * or the records StandInSession keeps on the server.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.syledor.dialog.MoreActionAdapter;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.action.SubforumListLoader;
import com.syledor.tapatalkpro.ads.AdContent;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubforumFragmentTest {

    private SubForumActivity activity;
    private SubforumFragment fragment;

    /**
     * A hook for editing the forum's server JSON before anything loads. It may throw Exception, so
     * JSONObject puts need no try block.
     */
    interface ServerChange {
        void apply(JSONObject forum) throws Exception;
    }

    private void open(String user, String subforumId) throws Exception {
        // Opens with no change to the server's forum data.
        open(user, subforumId, forum -> { });
    }

    /** Signs the user in, changes the forum's state, stores its subforums and opens a subforum's page as a child-subforum row does. */
    private void open(String user, String subforumId, ServerChange change) throws Exception {
        ForumStatus status = StandInSession.signIn(user);
        change.apply(StandInServer.forum(StandInSession.HOST));
        // A one-element array lets the callback lambda set a flag the waiting code can read.
        final boolean[] loaded = new boolean[1];
        // A bare activity is only a context here. Loading forum 1001's subforum list fills
        // SubforumCache, which getSubforum below relies on, so the wait must come first.
        new SubforumListLoader(Robolectric.buildActivity(android.app.Activity.class).setup().get())
                .load("1001", new ArrayList<Subforum>(), forumId -> loaded[0] = true);
        StandInSession.idleUntil(() -> loaded[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubForumActivity.class);
        intent.putExtra("subforum", SubforumCache.getInstance().getSubforum("1001", subforumId));
        intent.putExtra("tapatalkforum", status.tapatalkForum);
        intent.putExtra("tapatalk_forum_id", 1001);
        // Built with the same extras a child-subforum row passes: the cached Subforum, the
        // TapatalkForum and the numeric forum id.
        activity = Robolectric.buildActivity(SubForumActivity.class, intent).setup().get();
        fragment = (SubforumFragment) activity.getSupportFragmentManager().findFragmentById(R.id.subforum_container);
    }

    /**
     * The adapter's live list, so later calls see items added by later loads.
     */
    private List<Object> items() {
        return fragment.adapter.getItems();
    }

    /**
     * Ads are skipped so assertions on order don't depend on them. Header markers come out through
     * String.valueOf, for example announcement_header.
     */
    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (Object item : items()) {
            if (item instanceof AdContent) continue;
            out.add(item instanceof Topic ? ((Topic) item).getTitle() : item instanceof Subforum ? ((Subforum) item).getName() : String.valueOf(item));
        }
        return out;
    }

    /** Waits for the page's whole load (topics, then announcements, then sticky topics). */
    private void settle() throws Exception {
        // The first wait ends when normal topics are shown and dataLoaded is false again. The
        // second keeps idling for about 600 ms so the later announcement and sticky loads can
        // land.
        StandInSession.idleUntil(() -> items().contains(SubforumAdapter.NORMAL_HEADER) && !fragment.dataLoaded);
        long end = System.currentTimeMillis() + 600;
        StandInSession.idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void showsStickyAndNormalTopicsAndOpensOne() throws Exception {
        open("kira", "11");
        StandInSession.idleUntil(() -> titles().contains("Forum rules") && titles().contains("Introduce yourself"));
        // Sticky topics are listed under their own header, above the normal topics.
        assertEquals("[announcement_header, Forum rules, normal_header, Introduce yourself]", titles().toString());
        Topic topic = (Topic) items().get(items().indexOf(SubforumAdapter.NORMAL_HEADER) + 1);
        // The item passed is the first topic under the normal header. With no ads it sits at index
        // 3, after announcement_header, one sticky topic and normal_header.
        fragment.onCardAction(com.syledor.tapatalkpro.directory.feed.CardActionName.DiscussionCard_ItemClickAction, topic, 3);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("102", started.getStringExtra("topic_id"));
        // the author's avatar opens the author's profile
        fragment.onCardAction(com.syledor.tapatalkpro.directory.feed.CardActionName.DiscussionCard_UserHeaderIconClickAction, topic, 3);
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("userid"));
    }

    @Test
    public void aSubforumOnlyPageListsItsChildSubforums() throws Exception {
        open("kira", "10");
        // Subforum 10 holds only child subforums, two of them. Position 1 is the second, whose id
        // is 12.
        StandInSession.idleUntil(() -> titles().size() == 2);
        assertEquals("[General Discussion, Minecraft]", titles().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.topiclist);
        // Zero specs measure as unspecified; the layout pass then binds the holders the click
        // needs.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubForumActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12", ((Subforum) started.getSerializableExtra("subforum")).getSubforumId());
    }

    @Test
    public void theForumsBrowseTabListsItsTopSubforums() throws Exception {
        ForumStatus status = StandInSession.signIn("kira");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("forum", status.tapatalkForum);
        SlidingMenuActivity container = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        StandInSession.idleUntil(() -> {
            // The browse page is added asynchronously, so each check searches the fragment manager
            // again for it.
            for (android.support.v4.app.Fragment page : container.getSupportFragmentManager().getFragments()) {
                if (page instanceof SubforumFragment) fragment = (SubforumFragment) page;
            }
            return fragment != null && fragment.adapter != null && titles().size() == 2;
        });
        assertEquals("[Community, News]", titles().toString());
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.topiclist);
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(container).getNextStartedActivity();
        assertEquals(SubForumActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10", ((Subforum) started.getSerializableExtra("subforum")).getSubforumId());
    }

    @Test
    public void pagesThroughTheTopics() throws Exception {
        open("kira", "12", forum -> {
            // 23 topics are added to subforum 12, each with a post. With the ones it already
            // holds, that makes 25, the total checked below.
            for (int i = 0; i < 23; i++) {
                forum.getJSONArray("topics").put(new JSONObject().put("id", String.valueOf(200 + i)).put("forum_id", "12")
                        .put("title", "Topic " + i).put("author_id", "3").put("time", 1739000000 + i).put("read_by", new JSONArray()));
                forum.getJSONArray("posts").put(new JSONObject().put("id", String.valueOf(3000 + i)).put("topic_id", String.valueOf(200 + i))
                        .put("author_id", "3").put("time", 1739000000 + i).put("content", "Post " + i));
            }
        });
        settle();
        // The first load takes 20 topics and leaves more to fetch.
        assertEquals(20, fragment.loadedCount);
        assertFalse(fragment.allTopicsLoaded);
        // false asks for the next page instead of a reload, which brings the remaining 5.
        fragment.loadThreads(false);
        StandInSession.idleUntil(() -> fragment.loadedCount == 25);
        assertTrue(fragment.allTopicsLoaded);
        int topics = 0;
        for (Object item : items()) {
            if (item instanceof Topic) topics++;
        }
        assertEquals(25, topics);

        // a pull to refresh after the last page lets the list page again
        fragment.refresh(true);
        settle();
        assertFalse(fragment.allTopicsLoaded);
    }

    @Test
    public void followsMarksReadAndHidesAStickyTopic() throws Exception {
        open("tomas", "11");
        StandInSession.idleUntil(() -> titles().contains("Forum rules") && titles().contains("Introduce yourself"));
        // the forum is followed on this device, so following the subforum goes to the forum
        new ForumManager().follow(activity, 1001);
        // The test selects menu item 1003 and then waits until the stored subforum 11 lists a
        // subscriber.
        fragment.onOptionsItemSelected(new RoboMenuItem(1003));
        StandInSession.idleUntil(() -> StandInSession.stored("subforums", "11").has("subscribers"));
        // "3" is the signed-in user's id as the server stores it.
        assertEquals("3", StandInSession.stored("subforums", "11").getJSONArray("subscribers").getString(0));

        // After menu item 7002, the test waits until topic 102's read_by list holds the user's id.
        fragment.onOptionsItemSelected(new RoboMenuItem(7002));
        StandInSession.idleUntil(() -> StandInSession.stored("topics", "102").getJSONArray("read_by").toString().contains("\"3\""));

        // The long press targets the first sticky topic, and the first entry of the resulting
        // dialog hides it.
        fragment.onItemLongPress(items().get(items().indexOf(SubforumAdapter.ANNOUNCEMENT_HEADER) + 1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(titles().contains("Forum rules"));
        // After a full refresh the hidden sticky topic stays out while normal topics return, so
        // the hiding outlasts a reload.
        fragment.refresh(true);
        settle();
        assertTrue(titles().contains("Introduce yourself"));
        assertFalse(titles().contains("Forum rules"));
    }

    @Test
    public void sharesTheSubforumAndFollowsATopicFromItsMoreMenu() throws Exception {
        open("kira", "11");
        StandInSession.idleUntil(() -> titles().contains("Introduce yourself"));
        // Menu item 8009 shares the subforum; the text to share is carried under EXTRA_INTENT and
        // ends with the subforum's id.
        fragment.onOptionsItemSelected(new RoboMenuItem(8009));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?fid=11"));

        Topic topic = (Topic) items().get(items().indexOf(SubforumAdapter.NORMAL_HEADER) + 1);
        fragment.onCardAction(com.syledor.tapatalkpro.directory.feed.CardActionName.DiscussionCard_MoreAction, topic, 3);
        android.widget.ListView menu = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        MoreActionAdapter actions = (MoreActionAdapter) menu.getAdapter();
        // The subscribe entry is found by its action rather than by its position, since the set of
        // entries may vary.
        for (int i = 0; i < actions.getCount(); i++) {
            if (MoreActionAdapter.SUBSCRIBE.equals(actions.getAction(i))) menu.performItemClick(null, i, i);
        }
        StandInSession.idleUntil(() -> StandInSession.stored("topics", "102").has("subscribers"));
        assertEquals("2", StandInSession.stored("topics", "102").getJSONArray("subscribers").getString(0));
    }

    @Test
    public void aRequiredPrefixIsChosenBeforeTheNewTopic() throws Exception {
        // Subforum 11, at index 1 of the server's list, is made to require a prefix, and it offers
        // one.
        open("kira", "11", forum -> forum.getJSONArray("subforums").getJSONObject(1).put("require_prefix", true)
                .put("prefixes", new JSONArray().put(new JSONObject().put("id", "p1").put("name", "Question"))));
        settle();
        assertTrue(fragment.hasPrefixes());
        fragment.onOptionsItemSelected(new RoboMenuItem(1004));
        // Item 0 of the prefix dialog is chosen, and the new-topic screen receives its index as
        // prefixIndex, with -1 if missing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateTopicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("11", started.getStringExtra("subforum_id"));
        assertEquals(0, started.getIntExtra("prefixIndex", -1));
    }
}
