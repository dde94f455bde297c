package com.syledor.tapatalkpro.directory.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    /** Signs kira in (confirmed, silent as given, here and on the server), follows the forum and opens the home tab, once its first page is in. */
    private static FeedFragment openFeed(JSONObject account) throws Exception {
        // The server account gets the same token that the saved session below uses.
        JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        // account.get throws if a key is absent, so both confirmed and silent must be given.
        for (String key : new String[]{"confirmed", "silent"}) kira.put(key, account.get(key));
        // The given object is extended in place with the id, name, email and token, then saved as
        // the session.
        UserSession.getInstance().saveUserInfo(account.put("au_id", 501).put("username", "kira")
                .put("email", "kira@mail.example").put("token", "t-501"), true);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        // Followed locally, without a sync, so the first feed load has a forum to show.
        new ForumManager().addForum(RuntimeEnvironment.getApplication(), forum);

        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // The feed is the content fragment right after start, with no tab selected.
        FeedFragment fragment = (FeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        final FeedFragment shown = fragment;
        // All three must hold: the adapter exists, one load has ended and at least one counted
        // topic is in.
        idleUntil(() -> shown.adapter != null && shown.loadedOnce && topics(shown) > 0);
        return fragment;
    }

    private static FeedFragment openFeed() throws Exception {
        return openFeed(new JSONObject().put("confirmed", true).put("silent", false));
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // Checked before each sleep, so the test fails once 10 s have passed.
            assertTrue("not done within 10 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Runs the tasks queued on the main looper so posted load results reach the fragment.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theFeedTabShowsTheTopicCardsOfTheFollowedForum() throws Exception {
        StandInServer.start();
        // Reset so the seed's topics are the only ones on the server.
        StandInServer.reset();
        FeedFragment fragment = openFeed();

        Topic first = null;
        // Keeps the first Topic in adapter order.
        for (Object item : fragment.adapter.getItems()) {
            if (first == null && item instanceof Topic) first = (Topic) item;
        }
        assertEquals("Best seed for a survival world?", first.getTitle());
        // The seed gives 5 counted topics.
        assertEquals(5, topics(fragment));
    }

    /** The card of the feed's list that shows this text, once laid out (every card at once). */
    private static View cardShowing(RecyclerView list, String text) throws Exception {
        idleUntil(() -> {
            // Laid out on every round, so cards that arrive between rounds are bound too.
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 30000);
            return FromStart.find(list, text) != null;
        });
        View card = FromStart.find(list, text);
        while (card.getParent() != list) card = (View) card.getParent();
        return card;
    }

    @Test
    public void theCardOfAFollowedTopicOffersToUnfollowIt() throws Exception {
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        RecyclerView list = ((FeedFragment) home.getSupportFragmentManager().findFragmentById(R.id.content)).recyclerView;
        View card = cardShowing(list, "Best seed for a survival world?");
        View more = card.findViewById(R.id.card_header_layout_moreicon);
        (more != null ? more : card.findViewById(R.id.home_card_header_layout_moreicon)).performClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        FromStart.layout(menu.getListView());
        // The message lists the menu's texts, so a failure shows what was there.
        assertTrue(FromStart.texts(menu.getListView()).toString(), FromStart.texts(menu.getListView()).contains("Unfollow"));
    }

    @Test
    public void followingATopUserBringsTheCardOfTheForumHeFollowsWhichOpensHisProfile() throws Exception {
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        FeedFragment feed = (FeedFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
        // Returns the card that shows the name.
        View people = cardShowing(feed.recyclerView, "milo");
        View milo = FromStart.find(people, "milo");
        while (milo.findViewById(R.id.person_item_follow) == null) milo = (View) milo.getParent();
        milo.findViewById(R.id.person_item_follow).performClick();
        JSONArray following = StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("following");
        // The server's following array gets a second entry, "503", after the one the seed already
        // has.
        idleUntil(() -> following.length() == 2 && following.getString(1).equals("503"));

        // the next refresh: milo follows Builders, which kira does not
        feed.onRefresh();
        // The refresh indicator is checked only once loading has ended.
        idleUntil(() -> !feed.loading);
        assertFalse(feed.swipeRefreshLayout.isRefreshing());
        View card = cardShowing(feed.recyclerView, "milo is now following");
        assertTrue(FromStart.texts(card).contains("Builders"));
        FromStart.click(card, "milo is now following");
        // The profile activity is built by hand from the intent the home started, since
        // Robolectric records the start without running it.
        PublicProfilesActivity profile = Robolectric.buildActivity(PublicProfilesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idleUntil(() -> {
            // The profile's views are laid out on each round so the texts read below are current.
            FromStart.layout(profile.getWindow().getDecorView());
            return FromStart.texts(profile).contains("ALSO KNOWN AS");
        });
        // The name is the profile's first text.
        assertEquals("milo", FromStart.texts(profile).get(0));
    }

    /**
     * Counts only real topic cards; for example 5 for the seed, with any trending or explore cards
     * skipped.
     */
    private static int topics(FeedFragment fragment) {
        int n = 0;
        for (Object item : fragment.adapter.getItems()) {
            // the trending and explore cards are topics of their own kind
            if (item instanceof Topic && !"trend_tags".equals(((Topic) item).getFeedType())
                    && !"category".equals(((Topic) item).getFeedType())) n++;
        }
        return n;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheFeedEnds() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // Ten older topics, ids 200 to 209, each with one post, are added to the first forum
        // before the app starts.
        JSONObject forum = StandInServer.state().getJSONArray("forums").getJSONObject(0);
        for (int i = 0; i < 10; i++) {
            forum.getJSONArray("topics").put(new JSONObject().put("id", "" + (200 + i)).put("forum_id", "11")
                    .put("title", "Old topic " + i).put("author_id", "3").put("time", 1700000000 + i).put("read_by", new JSONArray()));
            forum.getJSONArray("posts").put(new JSONObject().put("id", "" + (2000 + i)).put("topic_id", "" + (200 + i))
                    .put("author_id", "3").put("time", 1700000000 + i).put("content", "Old post " + i));
        }
        final FeedFragment fragment = openFeed();
        // The first page holds 10 counted topics, out of 15 in all (5 seed plus 10 added).
        assertEquals(10, topics(fragment));
        RecyclerView list = fragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        // Laid out at 470 px so the list can scroll and reach its end.
        list.layout(0, 0, 320, 470);
        for (int i = 0; i < 2; i++) {
            // each scroll to the end asks for the next page: page 2 has five topics, page 3 none
            list.scrollBy(0, 1000000);
            // Waits for each page to load before the next scroll.
            idleUntil(() -> !fragment.loading);
        }
        // 10 from page 1 plus 5 from page 2.
        assertEquals(15, topics(fragment));
        // an empty page ends the paging
        assertTrue(fragment.noData);
    }

    /** The confirm card's view, once laid out. */
    private static View confirmCard(FeedFragment fragment) {
        // The confirm card is the string marker "confirm_profile_info" in the adapter's items; its
        // index is its adapter position.
        int at = fragment.adapter.getItems().indexOf("confirm_profile_info");
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        // 30000 px tall so the card binds wherever it sits in the list.
        fragment.recyclerView.layout(0, 0, 320, 30000);
        return fragment.recyclerView.findViewHolderForAdapterPosition(at).itemView;
    }

    @Test
    public void anUnconfirmedEmailGetsTheConfirmCardThatResendsTheMailUntilItIsClosed() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // An unconfirmed, non-silent account gets the confirm card that resends the mail.
        final FeedFragment fragment = openFeed(new JSONObject().put("confirmed", false).put("silent", false));
        View card = confirmCard(fragment);
        assertEquals("Confirm your email", ((TextView) card.findViewById(R.id.feed_confirm_profileinfo_title)).getText().toString());

        card.findViewById(R.id.feed_confirm_profileinfo_button_text).performClick();
        final JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0);
        // The server counts the mails it was asked to send; one click gives 1.
        idleUntil(() -> kira.optInt("confirm_mails") == 1);

        // closed, it stays away when the feed is loaded again
        card.findViewById(R.id.feed_confirm_profileinfo_cardview_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The marker leaves the adapter's items at once.
        assertFalse(fragment.adapter.getItems().contains("confirm_profile_info"));
        fragment.onRefresh();
        idleUntil(() -> !fragment.loading);
        // Topics prove that the refresh loaded, so the missing marker means the card stays closed.
        assertTrue(topics(fragment) > 0);
        assertFalse(fragment.adapter.getItems().contains("confirm_profile_info"));
    }

    @Test
    public void theConfirmCardAsksASilentAccountToJoin() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // A silent account's card starts the join screen instead of resending the mail.
        FeedFragment fragment = openFeed(new JSONObject().put("confirmed", false).put("silent", true));
        confirmCard(fragment).findViewById(R.id.feed_confirm_profileinfo_button_text).performClick();
        assertEquals(ObJoinActivity.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theConfirmCardAsksAConfirmedAccountToReviewItsProfile() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // A confirmed account's card opens the avatar screen with is_confirm_userinfo set.
        FeedFragment fragment = openFeed(new JSONObject().put("confirmed", true).put("silent", false));
        confirmCard(fragment).findViewById(R.id.feed_confirm_profileinfo_button_text).performClick();
        Intent review = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ObUploadAvatarActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(review.getBooleanExtra("is_confirm_userinfo", false));
    }
}
