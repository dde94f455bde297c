/*
 * Tests the ad slot path from loading to showing. AdLoader fetches a forum's ad units,
 * AdQueueFactory orders the networks into a queue, AdsManager hands out an AdContent slot, and
 * FeedListAdapter binds the slot to a holder that changes as the slot loads. AdNetworks controls
 * which networks fill and counts their requests. Impression and click counts are kept in the
 * "ad_tracker" shared preferences. setUp resets the server, the networks and the session before
 * each test. The last three tests open the full forum container and check where the latest tab,
 * the forum feed and a nested subforum page place their slot, and which network fills it.
 */
package com.syledor.tapatalkpro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.standin.AdNetworks;
import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.forum.feed.ForumFeedFragment;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.syledor.tapatalkpro.ics.forumcontainer.TopicListFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdContentTest {

    private Activity activity;
    /**
     * Built on the first show call of a test and reused by later calls, together with adapter.
     */
    private RecyclerView list;
    private FeedListAdapter adapter;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // AdNetworks keeps its fill settings and request counts between tests, so it is reset here
        // along with the server.
        AdNetworks.reset();
        // Signing out stops a VIP session from an earlier test from emptying the ad queue.
        UserSession.getInstance().signOut();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The forum's status as the forum container loads it, signed in as the user, with its ad units loaded. */
    private ForumStatus forum(String user) throws Exception {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName(user);
        forum.setPassword(user + "-pass");
        // A one-element array lets the anonymous listener hand the result out of its callback.
        final ForumStatus[] status = new ForumStatus[1];
        ForumStatusManager.getInstance().loginForum(activity, forum, new OnForumStatusLoadListener() {
            @Override
            public void onSuccess(ForumStatus forumStatus) {
                status[0] = forumStatus;
            }
        });
        idleUntil(() -> status[0] != null);
        new AdLoader(activity).load(status[0], "latest");
        // Waits until getAds returns units for forum 1001 and placement "latest", which means the
        // load has finished.
        idleUntil(() -> AdLoader.getAds(1001, "latest") != null);
        return status[0];
    }

    /** Shows the slot in a feed list, as the feed and topic list adapters do, and lays it out again. */
    private AdViewHolder show(AdContent ad) {
        // The first call builds a list whose only item is the slot. Later calls just notify the
        // adapter, so the slot is bound again to a holder that matches its current state.
        if (list == null) {
            list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new FeedListAdapter(activity);
            adapter.getItems().add(ad);
            list.setAdapter(adapter);
            activity.setContentView(list);
        } else {
            adapter.notifyDataSetChanged();
        }
        // A RecyclerView binds no holders until it is measured and laid out, so every call forces
        // a 320×470 pass before position 0 is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        return (AdViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    /**
     * Same polling as the profile test: sleep 20 ms, drain the main looper, and fail after 10 s.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static TextView title(AdViewHolder holder) {
        return (TextView) holder.itemView.findViewById(com.tapatalk.adkgamerscom.R.id.ad_title);
    }

    @Test
    public void aFeedSlotIsFilledByTheFirstNetworkThatLoads() throws Exception {
        ForumStatus status = forum("kira");
        AdNetworks.setFill("admob", false);
        AdNetworks.setFill("dfp", false);
        // With admob and dfp set not to fill, the queue moves past both of them, and dfp_native is
        // the first network in order that fills.
        AdContent ad = new AdsManager(activity, status, "topic_list").getAd("inside");

        AdViewHolder empty = show(ad);
        // Before any network has answered, the slot binds to the empty holder.
        assertTrue(empty instanceof AdEmptyHolder);
        idleUntil(() -> ad.loaded);

        assertEquals("dfp_native", ad.currentAd.getType());
        // Each of the two networks that failed was asked once, and flurry, which comes after
        // dfp_native, was never asked, so the queue stops at the first fill.
        assertEquals(1, AdNetworks.requests("admob"));
        assertEquals(1, AdNetworks.requests("dfp"));
        assertEquals(0, AdNetworks.requests("flurry"));
        // The holder bound before the fill is still visible afterwards, so a slot that fills is
        // not hidden on the way.
        assertEquals(View.VISIBLE, empty.itemView.getVisibility());
        AdViewHolder holder = show(ad);
        assertTrue(holder instanceof NativeContentAdViewHolder);
        assertEquals("Ad dfp_native /1001/native", title(holder).getText().toString());
    }

    @Test
    public void theQueueRunsInNetworkOrderAndAnEmptiedQueueHidesTheSlot() throws Exception {
        ForumStatus status = forum("kira");
        List<String> types = new ArrayList<>();
        for (TkForumAd ad : AdQueueFactory.create(status, "topic_list", "inside")) {
            types.add(ad.getType());
        }
        // The later loop over AdQueueFactory.ORDER turns off every network in this list.
        assertEquals("[admob, dfp, dfp_native, flurry, facebook]", types.toString());

        for (String network : AdQueueFactory.ORDER) {
            AdNetworks.setFill(network, false);
        }
        AdContent ad = new AdsManager(activity, status, "topic_list").getAd("inside");
        AdViewHolder holder = show(ad);
        // facebook is last in the queue, so one facebook request means every network has been
        // tried. The extra idle lets the last failure reach the slot.
        idleUntil(() -> AdNetworks.requests("facebook") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.loaded);
        assertEquals(View.GONE, holder.itemView.getVisibility());
        // admob was asked only once, so an emptied queue does not start over.
        assertEquals(1, AdNetworks.requests("admob"));
        assertEquals(AdContent.AD_UNKNOWN, ad.getAdLayoutType());
    }

    @Test
    public void theTrackerCountsABannerOnceAndEachClick() throws Exception {
        ForumStatus status = forum("kira");
        AdContent ad = new AdsManager(activity, status, "topic_list").getAd("inside");
        show(ad);
        idleUntil(() -> ad.loaded);
        assertEquals("admob", ad.currentAd.getType());
        // The second show binds the loaded banner as a PlainAdViewHolder, and the third binds it
        // again, yet the impression count below stays at 1.
        AdViewHolder holder = show(ad);
        assertTrue(holder instanceof PlainAdViewHolder);
        show(ad);

        ((ViewGroup) ad.bannerView).getChildAt(0).performClick();
        ((ViewGroup) ad.bannerView).getChildAt(0).performClick();
        // Keys have the form action|forum id|network type.
        SharedPreferences counts = activity.getSharedPreferences("ad_tracker", 0);
        assertEquals(1, counts.getInt("impression|1001|admob", 0));
        assertEquals(2, counts.getInt("click|1001|admob", 0));
    }

    @Test
    public void facebookImpressionsCountEachTimeTheAdIsShown() throws Exception {
        ForumStatus status = forum("kira");
        for (String network : new String[]{"admob", "dfp", "dfp_native", "flurry"}) {
            AdNetworks.setFill(network, false);
        }
        AdContent ad = new AdsManager(activity, status, "topic_list").getAd("inside");
        show(ad);
        idleUntil(() -> ad.loaded);
        AdViewHolder holder = show(ad);
        assertTrue(holder instanceof FacebookAdViewHolder);
        // Binding directly adds one more showing. Unlike the admob banner above, every showing of
        // a facebook ad raises the impression count.
        holder.bindAd(ad, null);
        title(holder).performClick();
        SharedPreferences counts = activity.getSharedPreferences("ad_tracker", 0);
        assertEquals(3, counts.getInt("impression|1001|facebook", 0));
        assertEquals(1, counts.getInt("click|1001|facebook", 0));
    }

    @Test
    public void vipAccountsAdFreeGroupsAndAdFreeSubforumsGetNoAds() throws Exception {
        ForumStatus admin = forum("ruth");
        // ruth gets an empty queue while kira, on the same forum, gets all five networks, so the
        // difference comes from the signed-in forum user.
        assertTrue(AdQueueFactory.create(admin, "topic_list", "inside").isEmpty());

        ForumStatus member = forum("kira");
        assertEquals(5, AdQueueFactory.create(member, "topic_list", "inside").size());
        // A VIP session on its own empties kira's queue. Signing out afterwards puts the plain
        // session back for the subforum check.
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t").put("vip", true), true);
        assertTrue(AdQueueFactory.create(member, "topic_list", "inside").isEmpty());
        UserSession.getInstance().signOut();

        // Loads the units for placement "12". Passing them through setConfig makes the slot follow
        // that subforum's settings, which here lead to no admob request and a hidden slot.
        new AdLoader(activity).load(member, "12");
        idleUntil(() -> AdLoader.getAds(1001, "12") != null);
        AdsManager subforumAds = new AdsManager(activity, member, "topic_list");
        subforumAds.setConfig(AdLoader.getAds(1001, "12"));
        AdContent ad = subforumAds.getAd("inside");
        AdViewHolder holder = show(ad);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AdNetworks.requests("admob"));
        assertEquals(View.GONE, holder.itemView.getVisibility());
    }

    /**
     * The same 320×470 pass as show, for lists the app builds itself; it returns the list so a
     * lookup can be chained onto the call.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        return list;
    }

    /** Taps the subforum row of the list and opens the subforum page it starts, once it lists this many rows. */
    private static SubForumActivity openRow(Activity from, SubforumFragment shown, int position, int rows) throws Exception {
        // Waiting for the expected row count means the tap lands on a row that is bound, not on an
        // empty or half-built list.
        idleUntil(() -> shown.adapter != null && shown.adapter.getItems().size() == rows);
        layOut((RecyclerView) shown.getView().findViewById(R.id.topiclist)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tap only starts an intent; the next SubForumActivity is built from it.
        return Robolectric.buildActivity(SubForumActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static SubforumFragment page(SubForumActivity page) {
        return (SubforumFragment) page.getSupportFragmentManager().findFragmentById(R.id.subforum_container);
    }

    /** Opens the forum container, signed in as kira, once its first tabs are up and the forum's ad units are kept. */
    private static SlidingMenuActivity openForum() throws Exception {
        ForumStatus status = StandInSession.signIn("kira");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("forum", status.tapatalkForum);
        SlidingMenuActivity container = Robolectric.buildActivity(SlidingMenuActivity.class, start).setup().get();
        // Both tabs, and the forum-wide ad units stored under a null placement, must be ready
        // before a test uses the container.
        idleUntil(() -> tab(container, SubforumFragment.class) != null && tab(container, TopicListFragment.class) != null
                && AdLoader.getAds(1001, null) != null);
        return container;
    }

    private static <T> T tab(SlidingMenuActivity container, Class<T> type) {
        // Returns the first fragment of the requested type that the container's manager holds, or
        // null while none is attached.
        for (android.support.v4.app.Fragment page : container.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) return type.cast(page);
        }
        return null;
    }

    /** Scrolls the list to the slot it lists until that slot has loaded (a list built again has new slots), and gives it. */
    private static AdContent filledSlot(RecyclerView list, List<Object> items) throws Exception {
        final AdContent[] slot = new AdContent[1];
        // Each poll scans the items again and keeps the last slot it finds, because a rebuilt list
        // holds new slot objects. It scrolls to that slot and lays out, so a holder gets bound to
        // it.
        idleUntil(() -> {
            slot[0] = null;
            for (Object item : items) {
                if (item instanceof AdContent) slot[0] = (AdContent) item;
            }
            if (slot[0] != null) list.scrollToPosition(items.indexOf(slot[0]));
            layOut(list);
            return slot[0] != null && slot[0].loaded;
        });
        return slot[0];
    }

    @Test
    public void theForumsLatestTabFillsItsSlot() throws Exception {
        SlidingMenuActivity container = openForum();
        ((android.support.design.widget.TabLayout) container.findViewById(R.id.sliding_menu_tabs)).getTabAt(1).select();
        TopicListFragment latest = tab(container, TopicListFragment.class);
        RecyclerView list = (RecyclerView) latest.getView().findViewById(R.id.forumlist);
        List<Object> items = ((FeedListAdapter) list.getAdapter()).getItems();

        AdContent slot = filledSlot(list, items);
        // In the latest list the slot sits at index 2.
        assertEquals(2, items.indexOf(slot));
        assertEquals("admob", slot.currentAd.getType());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.getVisibility());
        // The view the slot hands out already contains the loaded banner.
        assertTrue(((ViewGroup) slot.getAdView(null)).getChildCount() > 0);
    }

    @Test
    public void theForumFeedPutsItsSlotAfterItsFirstTopic() throws Exception {
        SlidingMenuActivity container = openForum();
        // Switching to the home section attaches the ForumFeedFragment that the next line waits
        // for.
        container.openMenuSection(SlidingMenuActivity.TAB_HOME);
        idleUntil(() -> tab(container, ForumFeedFragment.class) != null && tab(container, ForumFeedFragment.class).getView() != null);
        RecyclerView list = (RecyclerView) tab(container, ForumFeedFragment.class).getView().findViewById(R.id.forum_feed_rv);
        List<Object> items = ((FeedListAdapter) list.getAdapter()).getItems();

        AdContent slot = filledSlot(list, items);
        // the cover and personalize cards do not count as feed entries: the slot follows the first topic
        assertEquals(3, items.indexOf(slot));
        assertEquals("item_sing_in_card", items.get(0));
        assertEquals("personalize_tapatalk", ((Topic) items.get(1)).getFeedType());
        assertEquals("104", ((Topic) items.get(2)).getId());
        assertEquals("admob", slot.currentAd.getType());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.getVisibility());
    }

    @Test
    public void aSubforumPageOpenedFromTheForumFillsItsSlotThroughTheQueue() throws Exception {
        // With admob not filling, this page's slot has to move along the queue to dfp.
        AdNetworks.setFill("admob", false);
        SlidingMenuActivity container = openForum();
        // the browse tab (it keeps the forum's ad units): Community (General Discussion, Minecraft), News
        SubForumActivity community = openRow(container, tab(container, SubforumFragment.class), 0, 2);
        SubForumActivity general = openRow(community, page(community), 0, 2);
        SubforumFragment fragment = page(general);
        RecyclerView list = (RecyclerView) general.findViewById(R.id.topiclist);

        // the page builds its list again as its topics and subforums come, in any order
        AdContent slot = filledSlot(list, fragment.adapter.getItems());
        // right after the first normal topic: a sticky topic and the headers do not count
        int position = fragment.adapter.getItems().indexOf(slot);
        // The row just before the slot is the first normal topic.
        assertEquals("Introduce yourself", ((Topic) fragment.adapter.getItems().get(position - 1)).getTitle());
        assertEquals("dfp", slot.currentAd.getType());
        ViewGroup shown = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        // The slot's item view wraps a container, and that container already holds the ad view.
        assertTrue(((ViewGroup) shown.getChildAt(0)).getChildCount() > 0);
    }
}
