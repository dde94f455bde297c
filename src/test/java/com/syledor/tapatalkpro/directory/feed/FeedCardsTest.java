/*
 * End-to-end tests of the feed tab. Setup seeds the StandInServer state and saves a signed-in
 * onboarding account that follows forum 1001, then opens AccountEntryActivity. It runs the main
 * looper until the adapter holds a like-photo card, then lays out the RecyclerView tall enough for
 * every card to get a view holder. Tests drive cards through FeedAdapter2.onCardAction, menus and
 * clicks. They read started intents from the activity's shadow and read server changes from the
 * shared JSON state, which they poll while idling the looper.
 */
package com.syledor.tapatalkpro.directory.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.directory.search.CategoryActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {
    private AccountEntryActivity activity;
    private FeedFragment feed;

    /**
     * kira follows forum 1001 and tomas; tomas (user 3 there) follows the second forum, Builders, and liked milo's photo in the
     * forum's room (the seed's); kira is a new user (welcome and tell-friends cards).
     */
    @Before
    public void openTheFeedTab() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        JSONObject state = StandInServer.state();
        // The first server account gets the same token that the session below saves, so requests
        // made with the saved session match that account.
        state.getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        // The second account follows forum 1002 and forum 1001, where it is forum user 3; this
        // provides the follow-forum and top-user data that the later tests assert on.
        state.getJSONArray("accounts").getJSONObject(1).put("forums", new JSONArray().put(new JSONObject().put("fid", 1002))
                .put(new JSONObject().put("fid", 1001).put("user_id", "3")));
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("token", "t-501").put("confirmed", true), true);
        // Marks the account as onboarding in the app prefs; the first test expects the welcome and
        // tell-friends markers at positions 0 and 1.
        PrefsUtil.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("is_onboarding_user", true).commit();
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        // The URL of this locally followed forum is the one the blog card's share link must
        // contain, together with ?p=41.
        new ForumManager().addForum(RuntimeEnvironment.getApplication(), forum);

        activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        feed = (FeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Results arrive from background work, so each pass sleeps 20 ms and then runs the queued
        // main-looper tasks. The like-photo card is the sign that the feed has loaded, and the
        // loop fails after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (feed.adapter == null || position(LikePhotoInfoBean.class) < 0) {
            assertTrue("no feed within 10 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // every card is bound once
        feed.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        // The layout uses the same 320 by 30000 bounds as the measure; a shorter height would
        // leave later positions without holders, and findViewHolderForAdapterPosition would return
        // null for them.
        feed.recyclerView.layout(0, 0, 320, 30000);
    }

    /**
     * Returns the first index whose item is an instance of kind, or -1 if there is none; tests use
     * -1 to show that every card of a kind is gone.
     */
    private int position(Class<?> kind) {
        for (int i = 0; i < feed.adapter.getItems().size(); i++) {
            if (kind.isInstance(feed.adapter.getItems().get(i))) return i;
        }
        return -1;
    }

    /**
     * Sends the action for the first item of the given kind and runs the main looper so that any
     * startActivity is recorded, then pops that intent; the result is null if nothing was started.
     */
    private Intent tap(CardActionName action, Class<?> kind) {
        feed.adapter.onCardAction(action, position(kind));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theFeedHoldsEveryKindOfCardTheServerComputes() {
        assertEquals("feedcard_welcome", feed.adapter.getItems().get(0));
        assertEquals("tell_friends_card", feed.adapter.getItems().get(1));
        assertEquals(1, feed.adapter.getItemViewType(0));
        assertEquals(10, feed.adapter.getItemViewType(1));
        FeedRecommendDataModel trending = (FeedRecommendDataModel) feed.adapter.getItems().get(position(FeedRecommendDataModel.class));
        assertEquals("trendinglist", trending.getFeedType());
        assertEquals(17, feed.adapter.getItemViewType(position(FeedRecommendDataModel.class)));
        FeedFollowForumBean follow = (FeedFollowForumBean) feed.adapter.getItems().get(position(FeedFollowForumBean.class));
        assertEquals("Builders", follow.getTapatalkForum().getName());
        assertEquals("tomas", follow.getTtUserName());
        // This message id comes from the server's seed data and comes back in the next test as the
        // chatMsgId extra.
        assertEquals("-chat0000000000004", ((LikePhotoInfoBean) feed.adapter.getItems().get(position(LikePhotoInfoBean.class))).getMessageId());

        // the welcome card's close hides it
        feed.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_welcomecard_close).performClick();
        // Closing removes the welcome item from the list itself, so every later item shifts down
        // one and the tell-friends marker becomes the first item.
        assertEquals("tell_friends_card", feed.adapter.getItems().get(0));
    }

    @Test
    public void cardsOpenTheirTopicForumChatRoomAndProfile() {
        Intent open = tap(CardActionName.DiscussionCard_ItemClickAction, Topic.class);
        assertEquals(ThreadActivity.class.getName(), open.getComponent().getClassName());

        open = tap(CardActionName.FeedFollowForumCard_ItemClickAction, FeedFollowForumBean.class);
        assertEquals(SlidingMenuActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries the followed forum as a serializable extra; its id is 1002, the
        // second server forum, not the locally followed 1001.
        assertEquals(Integer.valueOf(1002), ((TapatalkForum) open.getSerializableExtra("forum")).getId());

        open = tap(CardActionName.FeedLikePhotoCard_ItemClickAction, LikePhotoInfoBean.class);
        assertEquals(ChatRoomChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("-chat0000000000004", open.getStringExtra("chatMsgId"));

        open = tap(CardActionName.FeedFollowForumCard_OpenPublicProfileAction, FeedFollowForumBean.class);
        assertEquals(PublicProfilesActivity.class.getName(), open.getComponent().getClassName());
        // The profile is opened by account id 502, passed as a string extra.
        assertEquals("502", open.getStringExtra("intent_data_targetauid"));
    }

    /**
     * Polls done on the test thread every 20 ms, running queued main-looper tasks in between, and
     * fails after 10 seconds.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("not done within 10 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The rows of the card menu that the card at position opens. */
    private ListView menu(int position) {
        // DiscussionCard_MoreAction is sent for topic, blog and follow cards alike; the rows each
        // test expects show that the menu depends on the item at this position.
        feed.adapter.onCardAction(CardActionName.DiscussionCard_MoreAction, position);
        // This relies on the action showing a framework AlertDialog right away, so the latest
        // dialog is this menu.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    @Test
    public void theMenuSharesATopicAndUnsubscribesFromIt() throws Exception {
        // The loop keeps overwriting at, so at ends at the last subscribed topic in the list.
        int at = -1;
        for (int i = 0; i < feed.adapter.getItems().size(); i++) {
            Object item = feed.adapter.getItems().get(i);
            if (item instanceof Topic && "subscribe_topic".equals(((Topic) item).getFeedType())) at = i;
        }
        final Topic subscribed = (Topic) feed.adapter.getItems().get(at);
        ListView rows = menu(at);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("share", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        // The chooser is started only after waiting, so the test polls with peek, which leaves the
        // intent queued for the getNextStartedActivity call below.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's subject is the
        // topic title.
        assertEquals(subscribed.getTitle(), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

        rows = menu(at);
        assertEquals("un_subscribe_topic", rows.getAdapter().getItem(1));
        rows.performItemClick(null, 1, 1);
        // The card leaves the adapter at once, before the server changes awaited below have
        // happened.
        assertFalse(feed.adapter.getItems().contains(subscribed));
        JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0);
        // The test expects the subscribed topic to be the third topic of the first server forum;
        // the wait needs both the hidden entry on the account and an empty subscriber list there.
        JSONObject topic = StandInServer.state().getJSONArray("forums").getJSONObject(0).getJSONArray("topics").getJSONObject(2);
        idleUntil(() -> kira.has("feed_hidden") && topic.getJSONArray("subscribers").length() == 0);
        // A hidden entry is the forum id and the topic id joined by a pipe, for example 1001|
        // followed by the topic id.
        assertEquals("1001|" + subscribed.getId(), kira.getJSONArray("feed_hidden").getString(0));
    }

    @Test
    public void aBlogCardOfTheFollowedForumSharesItsLinkAndOpensTheBlog() throws Exception {
        int at = position(BlogListItem.class);
        assertEquals("Season 4 starts", ((BlogListItem) feed.adapter.getItems().get(at)).getBlogTitle());
        ListView rows = menu(at);
        assertEquals("share", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        // Unlike the topic share, no wait is needed here; the text of the inner send intent is
        // URL-encoded, so it is decoded before the forum URL with ?p=41 is looked for.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(URLDecoder.decode(send.getStringExtra(Intent.EXTRA_TEXT), "UTF-8").contains("http://forum.adkgamers.example/?p=41"));

        Intent open = tap(CardActionName.DiscussionCard_ItemClickAction, BlogListItem.class);
        assertEquals(BlogActivity.class.getName(), open.getComponent().getClassName());
        // The blog is opened by the same id 41 that appears in the shared link.
        assertEquals("41", open.getStringExtra("blogId"));
    }

    /**
     * Returns the first recommendation card with this feed type, or null; the last test uses the
     * null to prove that the articles card is gone.
     */
    private FeedRecommendDataModel recommendation(String kind) {
        for (Object item : feed.adapter.getItems()) {
            if (item instanceof FeedRecommendDataModel && kind.equals(((FeedRecommendDataModel) item).getFeedType())) {
                return (FeedRecommendDataModel) item;
            }
        }
        return null;
    }

    /** The row views of the recommendation card of this kind, once laid out. */
    private RecyclerView rows(String kind) {
        int at = feed.adapter.getItems().indexOf(recommendation(kind));
        // Scrolling to the card and laying out again gives it a bound holder; the nested list then
        // needs its own measure and layout before getChildAt returns any row view.
        feed.recyclerView.scrollToPosition(at);
        feed.recyclerView.layout(0, 0, 320, 30000);
        RecyclerView rows = feed.recyclerView.findViewHolderForAdapterPosition(at).itemView
                .findViewById(R.id.layout_recommend_card_view_recyclerview);
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 2000);
        return rows;
    }

    @Test
    public void recommendedForumsAndTopUsersAreFollowedFromTheirCards() throws Exception {
        // kira follows nobody now: tomas and milo show as top users of the forum on the next refresh
        JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("following", new JSONArray());
        feed.onRefresh();
        // A refresh re-fetches the feed; the wait ends once a people card with two users exists,
        // and its first row is the one followed below.
        idleUntil(() -> recommendation("people") != null && recommendation("people").getDataList().size() == 2);
        assertEquals("tomas", ((UserBean) recommendation("people").getDataList().get(0)).getForumUsername());
        rows("people").getChildAt(0).findViewById(R.id.person_item_follow).performClick();
        idleUntil(() -> kira.getJSONArray("following").length() == 1);
        // Following from the row adds account id 502 to the signed-in account's following list on
        // the server.
        assertEquals("502", kira.getJSONArray("following").getString(0));

        // the second forum carries a tag under kira's: following it from the card follows it here
        assertEquals("Builders", ((TapatalkForum) recommendation("recommend_forums").getDataList().get(0)).getName());
        rows("recommend_forums").getChildAt(0).findViewById(R.id.follow_icon).performClick();
        // The follow from the forum card is checked with no wait, against the local ForumManager
        // list rather than the server.
        assertTrue(new ForumManager().isFollowing(activity, 1002));
    }

    @Test
    public void seeMoreOfTheTrendingCardListsTheForumsTrendingTopics() throws Exception {
        FeedRecommendDataModel trending = recommendation("trendinglist");
        // The action goes to the fragment directly with its item, not through the adapter, so no
        // card view is needed.
        feed.onCardAction(CardActionName.TrendingCard_SeeMore_Trending, trending, feed.adapter.getItems().indexOf(trending));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeeMorePopularActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric records started activities without launching them, so the recorded intent is
        // replayed into a new SeeMorePopularActivity.
        SeeMorePopularActivity more = Robolectric.buildActivity(SeeMorePopularActivity.class, started).setup().get();
        final ListView list = (ListView) more.findViewById(R.id.my_active_list);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // Each row's text is the topic title, a newline, and the forum name.
        assertEquals("Introduce yourself\nADK Gamers", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(more).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), open.getComponent().getClassName());

        // the new articles card's see more lists the forum's articles
        feed.recyclerView.findViewHolderForAdapterPosition(feed.adapter.getItems().indexOf(recommendation("blogs")))
                .itemView.findViewById(R.id.trending_group_seemore).performClick();
        more = Robolectric.buildActivity(SeeMorePopularActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final ListView articles = (ListView) more.findViewById(R.id.my_active_list);
        idleUntil(() -> articles.getAdapter().getCount() == 2);
        assertEquals("Season 4 starts\nADK Gamers", articles.getAdapter().getItem(0));
        articles.performItemClick(null, 0, 0);
        // An article row opens its blog by the same id 41 that the blog card uses.
        assertEquals("41", shadowOf(more).getNextStartedActivity().getStringExtra("blogId"));
    }

    /**
     * Returns the bound item view of the first Topic with this feed type, or null; Topic items
     * also carry the trend_tags and category cards, not only discussions.
     */
    private View card(String feedType) {
        for (int i = 0; i < feed.adapter.getItems().size(); i++) {
            Object item = feed.adapter.getItems().get(i);
            if (item instanceof Topic && feedType.equals(((Topic) item).getFeedType())) {
                return feed.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    @Test
    public void theTrendingCardListsTheMostAnsweredTopicsAndTheExploreCardOpensATagPage() throws Exception {
        View trending = card("trend_tags");
        LinearLayout rows = trending.findViewById(R.id.trending_group_list);
        // The trending card's first row is the same topic as the first row of the see-more list
        // checked below.
        assertEquals("Introduce yourself", ((TextView) rows.getChildAt(0)).getText().toString());
        trending.findViewById(R.id.trending_group_seemore).performClick();
        SeeMorePopularActivity more = Robolectric.buildActivity(SeeMorePopularActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) more.findViewById(R.id.my_active_list);
        // This see-more list is checked at once, without the wait the other see-more lists use.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Introduce yourself\nADK Gamers", list.getAdapter().getItem(0));

        RecyclerView tags = card("category").findViewById(R.id.layout_recommend_card_view_recyclerview);
        // The nested tag list is measured and laid out by hand, as in rows, so that its first
        // child exists to be clicked.
        tags.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tags.layout(0, 0, 320, 2000);
        tags.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("minecraft", ((InterestTag) open.getSerializableExtra("category")).getTag());
    }

    @Test
    public void theFollowCardMenuUnfollowsItsUserAndDropsTheUsersCards() throws Exception {
        ListView rows = menu(position(FeedFollowForumBean.class));
        assertEquals("un_follow_user", rows.getAdapter().getItem(0));
        assertEquals("ignore", rows.getAdapter().getItem(1));
        rows.performItemClick(null, 0, 0);
        // Unfollowing removes both the follow card and the like-photo card from the adapter at
        // once.
        assertEquals(-1, position(FeedFollowForumBean.class));
        assertEquals(-1, position(LikePhotoInfoBean.class));
        JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0);
        // Only the server side is awaited, since the following list empties there after the local
        // removal.
        idleUntil(() -> kira.getJSONArray("following").length() == 0);
    }

    @Test
    public void aClosedArticlesCardStaysAwayOnTheNextRefresh() throws Exception {
        int at = feed.adapter.getItems().indexOf(recommendation("blogs"));
        // The articles card's more icon opens a support-library AlertDialog rather than the
        // framework one that card menus use; its positive button confirms the close.
        feed.recyclerView.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.trending_group_moreicon).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, recommendation("blogs"));
        feed.onRefresh();
        // loading turns false once the refresh is done; a Topic card being present shows the
        // refresh did load cards, so the missing articles card is not just an empty feed.
        idleUntil(() -> !feed.loading);
        assertTrue(position(Topic.class) >= 0);
        assertEquals(null, recommendation("blogs"));
    }
}
