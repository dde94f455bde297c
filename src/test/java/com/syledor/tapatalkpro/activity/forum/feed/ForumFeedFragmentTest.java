/*
 * Robolectric tests that drive the forum feed inside SlidingMenuActivity against StandInServer.
 * They cover the first page and further paging, the chat room card raised by an unread message,
 * hiding a card through its confirm dialog, and the customize card's dismissal and its link to the
 * feed settings. The first three tests seed the server state and the app's caches directly with
 * followTheForumAsKira and open the feed by intent. The last two log in through FromStart and
 * reach the feed through the forums tab and the sliding menu. Every controller opened goes into
 * opened, so @After can tear it down, and idleUntil polls the main looper until a condition holds.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForumFeedFragmentTest {

    /**
     * Each controller opened by a test is paused, stopped and destroyed after that test, so none
     * is left running into the next one.
     */
    private final List<ActivityController<SlidingMenuActivity>> opened = new ArrayList<>();
    /**
     * The latest container; tests read its unread count and the activities it started.
     */
    private SlidingMenuActivity container;

    /** kira signed in with the forum followed with her forum account, as the tests below but the last start. */
    private void followTheForumAsKira() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // The server's first account and the local session are given the same token.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().signOut();
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t-501"), true);
        // ForumManager's static followed field is nulled by reflection, which drops whatever an
        // earlier test left there before the forum is synced.
        Field followedForums = ForumManager.class.getDeclaredField("followed");
        followedForums.setAccessible(true);
        followedForums.set(null, null);
        // Forum 1001's cached status, and below its custom tabs, are removed, so each test's feed
        // does not start from a previous test's cache.
        ForumStatusManager.getInstance().removeForumStatus(1001);
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 1001).put("name", "ADK Gamers")
                .put("url", "http://forum.adkgamers.example").put("has_group_chat", true));
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        ArrayList<TapatalkForum> followed = new ArrayList<TapatalkForum>();
        followed.add(forum);
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), followed);
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("custom_tabs_1001");
    }

    @After
    public void closeTheContainers() {
        for (ActivityController<SlidingMenuActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Each round sleeps 20 ms and then runs the main looper's queued tasks, so work posted from
     * other threads gets delivered; the wait fails after 10 s of wall time.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the forum and its Home section (the forum feed) from the sliding menu; waits for the first page. */
    private ForumFeedFragment openFeed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("forumId", "1001");
        ActivityController<SlidingMenuActivity> controller = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup();
        opened.add(controller);
        container = controller.get();
        // The Home section is opened only once the container has its pages.
        idleUntil(() -> !container.getPages().isEmpty());
        container.openMenuSection(SlidingMenuActivity.TAB_HOME);
        final ForumFeedFragment[] shown = new ForumFeedFragment[1];
        idleUntil(() -> {
            for (Fragment f : container.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its adapter exists; the wait ends when it shows at
                // least one topic id and its network load has finished.
                if (f instanceof ForumFeedFragment && ((ForumFeedFragment) f).feedAdapter != null) shown[0] = (ForumFeedFragment) f;
            }
            return shown[0] != null && !topicIds(shown[0]).isEmpty() && !shown[0].isLoadingFromNetwork;
        });
        return shown[0];
    }

    /**
     * Joins the ids of the Topic items in adapter order, skipping non-topic items such as card
     * strings and topics without an id, e.g. "104,103".
     */
    private static String topicIds(ForumFeedFragment feed) {
        StringBuilder out = new StringBuilder();
        for (Object item : feed.feedAdapter.getItems()) {
            if (item instanceof Topic && ((Topic) item).getId() != null) out.append(out.length() == 0 ? "" : ",").append(((Topic) item).getId());
        }
        return out.toString();
    }

    /**
     * The first topic whose feed type is chat_room, or null when the feed has no room card.
     */
    private static Topic chatCard(ForumFeedFragment feed) {
        for (Object item : feed.feedAdapter.getItems()) {
            if (item instanceof Topic && "chat_room".equals(((Topic) item).getFeedType())) return (Topic) item;
        }
        return null;
    }

    @Test
    public void theFeedShowsTheForumsTopicsUnderItsCoverAndPagesOn() throws Exception {
        followTheForumAsKira();
        JSONObject forum = StandInServer.forum("forum.adkgamers.example");
        // Adds topics 200 to 209, each with one post at an increasing time, so together with the
        // forum's own topics the feed holds more than one page.
        for (int i = 0; i < 10; i++) {
            forum.getJSONArray("topics").put(new JSONObject().put("id", "" + (200 + i)).put("forum_id", "11")
                    .put("title", "Old topic " + i).put("author_id", "3").put("time", 1700000000 + i).put("read_by", new JSONArray()));
            forum.getJSONArray("posts").put(new JSONObject().put("id", "" + (2000 + i)).put("topic_id", "" + (200 + i))
                    .put("author_id", "3").put("time", 1700000000 + i).put("content", "Old post " + i));
        }
        final ForumFeedFragment feed = openFeed();
        // The sign-in card string comes first, ahead of every topic.
        assertEquals("item_sing_in_card", feed.feedAdapter.getItems().get(0));
        // newest answer first, ten a page
        assertEquals("104,103,102,101,209,208,207,206,205,204", topicIds(feed));

        // scrolling to the end asks for the next page, until an empty one ends the paging
        RecyclerView list = feed.feedRecyclerView;
        // The list is measured and laid out at a fixed size so that rows are bound and the scroll
        // can reach the last one; the second layout applies that scroll.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.layout(0, 0, 320, 470);
        // pageIndex 2 means exactly one more page has come in after the scroll.
        idleUntil(() -> feed.pageIndex == 2 && !feed.isLoadingNextPage);
        assertTrue(topicIds(feed).endsWith(",204,203,202,201,200"));
        // The progressbar placeholder is gone once the page is in.
        assertFalse(feed.feedAdapter.getItems().contains("progressbar"));
        // Called directly instead of scrolling again; the reply after the last topic sets
        // loadMoreDisabled.
        feed.loadNextPageIfNeeded();
        idleUntil(() -> !feed.isLoadingNextPage);
        assertTrue(feed.loadMoreDisabled);
    }

    @Test
    public void unreadChatMessagesShowTheRoomCardWhichOpensTheRoom() throws Exception {
        followTheForumAsKira();
        // A message from another user is appended to the server's last chat room, so the feed
        // finds one unread message there.
        JSONArray rooms = StandInServer.state().getJSONArray("chat_rooms");
        rooms.getJSONObject(rooms.length() - 1).getJSONArray("messages")
                .put(new JSONObject().put("id", "-chat9").put("uid", "502").put("text", "Build contest tonight").put("type", 0).put("time", 1738200000));
        final ForumFeedFragment feed = openFeed();
        idleUntil(() -> chatCard(feed) != null);
        // The container's unread count shows that single message.
        assertEquals(1, container.chatUnreadCount);

        Topic card = chatCard(feed);
        // The view-room action is invoked directly with the card and its index in the adapter.
        feed.onCardAction(CardActionName.ForumFeedChatRoomCard_ViewRoomAction, card, feed.feedAdapter.getItems().indexOf(card));
        Intent room = shadowOf(container).getNextStartedActivity();
        assertEquals(ChatRoomChatActivity.class.getName(), room.getComponent().getClassName());
        // Opening the room clears the unread count and takes the card out of the feed.
        assertEquals(0, container.chatUnreadCount);
        assertEquals(null, chatCard(feed));
    }

    @Test
    public void aHiddenCardLeavesTheFeedOnceConfirmed() throws Exception {
        followTheForumAsKira();
        JSONArray rooms = StandInServer.state().getJSONArray("chat_rooms");
        rooms.getJSONObject(rooms.length() - 1).getJSONArray("messages")
                .put(new JSONObject().put("id", "-chat9").put("uid", "502").put("text", "Build contest tonight").put("type", 0).put("time", 1738200000));
        final ForumFeedFragment feed = openFeed();
        idleUntil(() -> chatCard(feed) != null);
        Topic card = chatCard(feed);
        // The more action opens a confirm dialog; its positive button hides the card, and the
        // looper is then idled so the removal takes effect.
        feed.onCardAction(CardActionName.ForumFeedChatRoomCard_MoreAction, card, feed.feedAdapter.getItems().indexOf(card));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, chatCard(feed));
    }

    /** Forums tab → ADK Gamers → the menu's Home (the forum feed), once its pages are in. */
    private ForumFeedFragment openHome(AccountEntryActivity home) throws Exception {
        // The forums tab is laid out again on each poll until the forum's row can be found by its
        // text.
        View forums = home.findViewById(R.id.content);
        idleUntil(() -> {
            FromStart.layout(forums);
            return FromStart.find(forums, "ADK Gamers") != null;
        });
        FromStart.click(forums, "ADK Gamers");
        // The container is built from the intent that the forum row started, as the app itself
        // would open it.
        ActivityController<SlidingMenuActivity> controller = Robolectric.buildActivity(SlidingMenuActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        opened.add(controller);
        container = controller.get();
        idleUntil(() -> !container.getPages().isEmpty());
        ((DrawerLayout) container.findViewById(R.id.sliding_menu_drawer)).openDrawer(GravityCompat.START, false);
        ListView menu = container.findViewById(R.id.sliding_menu_list);
        FromStart.layout(menu);
        View entry = FromStart.find(menu, container.getString(R.string.tag_home));
        menu.performItemClick(entry, menu.indexOfChild(entry), 0);
        final ForumFeedFragment[] shown = new ForumFeedFragment[1];
        idleUntil(() -> {
            for (Fragment f : container.getSupportFragmentManager().getFragments()) {
                // Picks the ForumFeedFragment whose menu is visible among the container's
                // fragments.
                if (f instanceof ForumFeedFragment && f.isMenuVisible()) shown[0] = (ForumFeedFragment) f;
            }
            if (shown[0] == null || shown[0].feedAdapter == null) return false;
            FromStart.layout(shown[0].feedRecyclerView);
            // Waits until topics are shown and neither the first load nor a next-page load is
            // running, so later text checks see a settled list.
            return !topicIds(shown[0]).isEmpty() && !shown[0].isLoadingFromNetwork && !shown[0].isLoadingNextPage;
        });
        FromStart.layout(shown[0].feedRecyclerView);
        return shown[0];
    }

    @Test
    public void theClosedCustomizeCardStaysHiddenWhenTheFeedIsLoadedAgain() throws Exception {
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        FromStart.selectTab(home, AccountEntryActivity.TAB_FORUMS);
        RecyclerView list = openHome(home).feedRecyclerView;
        // The card's view sits two parents above its title text, where its close button can be
        // found.
        View card = (View) FromStart.find(list, "Customize your feed").getParent().getParent();
        card.findViewById(R.id.card_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's texts in order: its question, then its two buttons.
        assertEquals("[Show less of this?, Cancel, Yes]", FromStart.texts(dialog).toString());
        FromStart.click(dialog, "Yes");
        FromStart.layout(list);
        assertFalse(FromStart.texts(list).contains("Customize your feed"));
        assertTrue(FromStart.texts(list).contains("Best seed for a survival world?"));

        // Opening the forum's Home again loads the feed anew; the dismissed card stays out while
        // the topics come back.
        list = openHome(home).feedRecyclerView;
        assertFalse(FromStart.texts(list).contains("Customize your feed"));
        assertTrue(FromStart.texts(list).contains("Best seed for a survival world?"));
    }

    @Test
    public void customizingTheFeedShowsTheForumsTrendingSwitchesWhichReachThePushServer() throws Exception {
        // the customize card opens this forum's feed settings, and unchecking "Trending topics" reaches the push server
        AccountEntryActivity home = FromStart.logIn("kira@mail.example", "kira-pass");
        FromStart.selectTab(home, AccountEntryActivity.TAB_FORUMS);
        // Clicking the card's text starts AdvanceSettingActivity with this forum; the started
        // intent is then built here.
        FromStart.click(openHome(home).feedRecyclerView, "Customize your feed");
        Activity settings = Robolectric.buildActivity(AdvanceSettingActivity.class,
                shadowOf(container).getNextStartedActivity()).setup().get();
        assertTrue(FromStart.texts(settings).toString(), FromStart.texts(settings).contains("Trending topics"));
        // The box starts checked, so this click unchecks it.
        FromStart.click(settings.getWindow().getDecorView(), "Trending topics");
        JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0);
        // Polls until the change has reached the server, which records it under the account's
        // forum_push_settings for forum 1001.
        FromStart.idleUntil(() -> kira.has("forum_push_settings") && kira.getJSONObject("forum_push_settings").has("1001"));
        assertEquals(0, kira.getJSONObject("forum_push_settings").getJSONObject("1001").getInt("trending"));
    }
}
