/*
 * Robolectric tests of how forum addresses become screens: tapping a MyClickSpan, parsing with
 * UrlActionParser, resolving with ForumLinkResolver, and the share texts ShareHelper builds. Each
 * test starts with a reset StandInServer and a fresh BaseActivity as host; the links point at
 * forum 1001 under FORUM. tap() and open() return the intent of whatever was started, either a
 * forum screen or a browser ACTION_VIEW, so each case asserts on the component and extras.
 * sharedText() unwraps a chooser to its send intent.
 */
package com.syledor.tapatalkpro.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.action.LinkInfo;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.LinkAction;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tools.base.BaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Opening links (resolver, parser, clickable spans) and sharing. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    private static final String FORUM = "http://forum.adkgamers.example";
    /**
     * Host for spans, resolver calls and shares; rebuilt before every test.
     */
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** Taps a link span and waits for the screen (or browser) it starts. */
    private Intent tap(String url) throws Exception {
        new MyClickSpan(url, activity, "3", 0).onClick(new TextView(activity));
        // Polls up to 400 rounds of 25 ms, about 10 s, reading the application's shadow each
        // round; null means nothing was started in time.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void tappedTopicLinkOpensTheThreadOfItsForum() throws Exception {
        Intent intent = tap(FORUM + "/viewtopic.php?fid=11&tid=102&view=unread");
        assertEquals(ThreadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", intent.getStringExtra("topic_id"));
        assertEquals("11", intent.getStringExtra("forumid"));
        // The link carries only fid and tid, so the app forum id 1001 comes from matching the
        // address against the seeded forum.
        assertEquals(1001, intent.getIntExtra("tapatalk_forum_id", 0));
        assertEquals("1", intent.getStringExtra("openMode"));
        assertEquals(3, intent.getIntExtra("intent_backto", 0));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void sharedPostLinkIsFollowedAndOpensThePostInItsTopic() throws Exception {
        // The post address is URL-encoded inside the share link, and the resolver has to unwrap
        // it.
        Intent intent = tap("https://r.forumshare.example/shareLink?url=" + Uri.encode(FORUM + "/showpost.php?pid=1004")
                + "&share_fid=1001&share_type=t");
        assertEquals(ThreadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1004", intent.getStringExtra("post_id"));
        // Only the post id is in the link; the topic and forum ids come from resolving post 1004.
        assertEquals("102", intent.getStringExtra("topic_id"));
        assertEquals("11", intent.getStringExtra("forumid"));
    }

    @Test
    public void forumFrontPageOpensTheForumAndForeignOrMissingAddressesTheBrowser() throws Exception {
        Intent home = tap(FORUM + "/index.php");
        assertEquals(SlidingMenuActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1001, ((TapatalkForum) home.getSerializableExtra("forum")).getId().intValue());

        Intent foreign = tap("http://other.example/page?tid=5");
        assertEquals(Intent.ACTION_VIEW, foreign.getAction());
        assertEquals("http://other.example/page?tid=5", foreign.getDataString());

        // A post the server does not know also falls back to the browser.
        Intent missingPost = tap(FORUM + "/showpost.php?pid=9999");
        assertEquals(Intent.ACTION_VIEW, missingPost.getAction());
    }

    /** Reads the address and opens it as a link of the seeded forum. */
    private Intent open(String url) {
        // Unlike tap(), this bypasses the span: the parser fills the action, the resolver is
        // called directly, and the forum carries only its id.
        LinkAction action = new LinkAction();
        new UrlActionParser(url).apply(action);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        LinkInfo info = new LinkInfo(forum);
        info.setLinkAction(action);
        ForumLinkResolver.openLink(activity, info);
        // The intent is read without idling, so this path relies on the resolver starting the
        // screen within the call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachLinkKindStartsItsScreen() throws Exception {
        Intent subforum = tap(FORUM + "/viewforum.php?fid=12");
        assertEquals(SlidingMenuActivity.class.getName(), subforum.getComponent().getClassName());
        assertEquals("12", subforum.getStringExtra("shortcutID"));
        Intent pm = tap(FORUM + "/ucp.php?i=pm&mode=view&p=7");
        assertEquals(PMContentActivity.class.getName(), pm.getComponent().getClassName());
        assertEquals("7", ((com.syledor.tapatalkpro.bean.PrivateMessage) pm.getSerializableExtra("PrivateMessage")).getMsgId());
        Intent conv = tap(FORUM + "/?pm=5&type=conv");
        assertEquals(TkConversationActivity.class.getName(), conv.getComponent().getClassName());
        assertEquals("5", conv.getStringExtra("conv_id"));
        // Location links have no host, so only the location query decides the screen.
        Intent profile = tap("http:?location=auprofile&ttid=502");
        assertEquals(PublicProfilesActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("502", profile.getStringExtra("intent_data_targetauid"));
        Intent room = tap("http:?location=ttchat&room_id=0-501-502");
        assertEquals(ChatRoomChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("0-501-502", ((com.braunster.chatsdk.dao.BThread) room.getSerializableExtra("bthread")).getEntityID());
        // a shared room link opens the room without the resolver
        Intent shared = tap("https://r.forumapp.example/shareRoom?room_id=0-501-502");
        assertTrue(shared.getBooleanExtra("sharelink", false));
        assertEquals("0-501-502", ((com.braunster.chatsdk.dao.BThread) shared.getSerializableExtra("bthread")).getEntityID());
        Intent feed = tap("http:?location=feed");
        assertEquals(AccountEntryActivity.class.getName(), feed.getComponent().getClassName());
        // The default is -1, so a missing mode fails; the feed link must ask for mode 0.
        assertEquals(0, feed.getIntExtra(AccountEntryActivity.EXTRA_MODE, -1));
    }

    @Test
    public void userLinkOpensTheForumProfileOnlyWhereTheForumSupportsUserIds() throws Exception {
        // A status with user-id support is registered for forum 1001, which the resolver consults
        // for this link.
        ForumStatus status = new ForumStatus(activity);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setUrl(FORUM);
        status.tapatalkForum = forum;
        status.getConfig().setIsSupportUserId(true);
        com.syledor.tapatalkpro.forum.conversation.ForumStatusManager.getInstance().putForumStatus(status);
        Intent profile = open(FORUM + "/memberlist.php?uid=2");
        assertEquals("2", profile.getStringExtra("userid"));

        // The flag is flipped on the same registered status object before the second resolution.
        status.getConfig().setIsSupportUserId(false);
        LinkAction action = new LinkAction();
        new UrlActionParser(FORUM + "/memberlist.php?uid=2").apply(action);
        // This case sets direct open and copies the address into info, which open() does not do,
        // so it builds the LinkInfo by hand.
        action.setDirectOpen(true);
        LinkInfo info = new LinkInfo(forum);
        info.setLinkAction(action);
        info.setUrl(action.getUrl());
        ForumLinkResolver.openLink(activity, info);
        // Without user-id support, the profile link goes to the browser.
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void parseRules() {
        LinkAction post = new LinkAction();
        // The empty cid does not make this a conversation; pid, tid and fid decide the type, and
        // page=0 comes back as page 1.
        new UrlActionParser(FORUM + "/?cid=&pid=9&tid=4&fid=2&page=0&perpage=25").apply(post);
        assertEquals(259, post.getType());
        assertEquals("4", post.getTopicId());
        assertEquals("2", post.getForumId());
        assertEquals(1, post.getPage());
        assertEquals(25, post.getPerPage());

        LinkAction conv = new LinkAction();
        // A non-empty cid gives the conversation type even with blog_id present.
        new UrlActionParser(FORUM + "/?cid=3&blog_id=1").apply(conv);
        assertEquals(261, conv.getType());
        assertEquals("3", conv.getConversationId());

        LinkAction pm = new LinkAction();
        new UrlActionParser(FORUM + "/?pm=8").apply(pm);
        assertEquals(260, pm.getType());
        assertEquals("8", pm.getPmId());

        // Types are paired with locations by index. The subtab changes the notification type, and
        // some locations share a type: home with ttchat, and subtab=msg with inbox.
        int[] types = {3, 2, 4, 7, 7, 8, 2, 6, 0};
        String[] locations = {"notification&subtab=sub", "notification&subtab=msg", "notification", "home", "ttchat",
                "follow", "inbox", "auprofile", "feed"};
        for (int i = 0; i < types.length; i++) {
            LinkAction action = new LinkAction();
            // Only the last case, feed, gets a host; every other location is parsed with none.
            String host = i == types.length - 1 ? "forum.example/" : "";
            new UrlActionParser("http://" + host + "?location=" + locations[i]).apply(action);
            // The location string is the failure message, so it names the case that failed.
            assertEquals(locations[i], types[i], action.getType());
        }
    }

    @Test
    public void normalizeHomeAndIgnoreRules() throws Exception {
        ForumLinkResolver resolver = newResolver();
        // Custom schemes become http, and the space before the query is removed; null gives an
        // empty string, not null.
        assertEquals("http://forum.example/?tid=1", resolver.normalizeLink("tapatalk://forum.example/ ?tid=1"));
        assertEquals("http://forum.example/x", resolver.normalizeLink("tapatalk-byo://forum.example/x"));
        assertEquals("", resolver.normalizeLink(null));

        // A forum at FORUM/board whose ignore list has two comma-separated entries.
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 1001).put("url", FORUM + "/board")
                .put("ignore_str", "gallery,/wiki/"));
        assertTrue(ForumLinkResolver.isHomeLink(info(forum, FORUM + "/board")));
        // A location=index query on the forum's host counts as home even though its path is not
        // /board.
        assertTrue(ForumLinkResolver.isHomeLink(info(forum, FORUM + "/?location=index")));
        assertFalse(ForumLinkResolver.isHomeLink(info(forum, FORUM + "/board/topic-1")));
        TapatalkForum none = new TapatalkForum();
        none.setId(0);
        // Forum id 0 is never home, even on the forum's own host.
        assertFalse(ForumLinkResolver.isHomeLink(info(none, FORUM + "/")));

        assertTrue(resolver.isIgnoredLink(info(forum, FORUM + "/gallery/1")));
        assertTrue(resolver.isIgnoredLink(info(forum, FORUM + "/wiki/Main")));
        // gallery-old contains gallery yet is not ignored, so an entry is not matched as a plain
        // substring.
        assertFalse(resolver.isIgnoredLink(info(forum, FORUM + "/gallery-old/1")));
    }

    private static ForumLinkResolver newResolver() throws Exception {
        // The Context constructor is not public, so reflection opens it.
        java.lang.reflect.Constructor<ForumLinkResolver> c = ForumLinkResolver.class.getDeclaredConstructor(android.content.Context.class);
        c.setAccessible(true);
        return c.newInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the address on both the action and the info, giving the home and ignore checks a
     * complete LinkInfo.
     */
    private static LinkInfo info(TapatalkForum forum, String url) {
        LinkInfo info = new LinkInfo(forum);
        LinkAction action = new LinkAction();
        action.setUrl(url);
        info.setLinkAction(action);
        info.setUrl(url);
        return info;
    }

    private Intent sharedText() {
        // Takes the activity's next started intent and requires a chooser wrapping an ACTION_SEND,
        // failing otherwise.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share;
    }

    @Test
    public void shareLinkRulesOfBlogSubforumAndTopic() throws Exception {
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 1001).put("url", FORUM));
        ForumStatus status = new ForumStatus(activity);
        status.tapatalkForum = forum;

        Subforum subforum = new Subforum();
        subforum.setSubforumId("12");
        subforum.setName("Servers");
        ShareHelper.shareSubforum(activity, status, subforum);
        // Subforum share: the forum address with ?fid= and the id appended directly, with no slash
        // added.
        assertEquals(FORUM + "?fid=12", sharedText().getStringExtra(Intent.EXTRA_TEXT));

        Topic topic = new Topic();
        topic.setId("102");
        topic.setTitle("Introduce yourself");
        // The topic address is passed encoded and shared decoded, followed by CRLF, a blank line
        // and the title.
        ShareHelper.shareTopic(activity, status, Uri.encode(FORUM + "/?tid=102"), topic, "1004", true, true);
        assertEquals(FORUM + "/?tid=102\r\n\nIntroduce yourself", sharedText().getStringExtra(Intent.EXTRA_TEXT));

        BlogListItem blog = new BlogListItem();
        blog.setBlogId("7");
        blog.setBlogTitle("News");
        ShareHelper.shareBlog(activity, blog, "1001", FORUM + "/blog", false);
        // A blog share wraps the encoded blog address, which gains /?p= and the blog id, adds
        // share_tid, share_fid and share_type b, then CRLF and the title.
        assertEquals("https://r.forumshare.example/shareLink?url=" + ShareHelper.urlEncode(FORUM + "/blog/?p=7")
                + "&share_tid=7&share_fid=1001&share_type=b\r\nNews", sharedText().getStringExtra(Intent.EXTRA_TEXT));
        // Each share started exactly one chooser, so nothing is left to read.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After the shares the manager holds a status for forum 1001.
        assertNotNull(com.syledor.tapatalkpro.forum.conversation.ForumStatusManager.getInstance().getForumStatus(1001));
    }

    /** A post's Share in the thread screen sends its address and text; the address, tapped, opens that post. */
    @Test
    public void aPostSharedFromTheThreadOpensAtThatPost() throws Exception {
        ForumStatus status = StandInSession.signIn("kira");
        Intent open = new Intent(activity, ThreadActivity.class).putExtra("topic_id", "102").putExtra("tapatalk_forum_id", 1001);
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, open).setup().get();
        ListView posts = (ListView) thread.findViewById(com.tapatalk.adkgamerscom.R.id.thread_posts);
        // Waits until the thread shows all three posts from the server.
        StandInSession.idleUntil(() -> posts.getCount() == 3);
        // A long press on position 1, the second post, opens that post's action dialog.
        posts.getOnItemLongClickListener().onItemLongClick(posts, null, 1, 1);
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // Finds Share by its label rather than by a fixed index, so a change in item order does
        // not break the click.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(java.util.Arrays.asList(items).indexOf("Share"));
        Intent chooser = shadowOf(thread).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared address is the forum's URL with forum, topic and post ids; the text then adds
        // CRLF, a blank line and the post body.
        String link = status.getUrl() + "?fid=11&tid=102&pid=1003";
        assertEquals(link + "\r\n\nHello Kira, I am Tomas.", text);

        // Tapping that address leads back to the same post in the same topic.
        Intent opened = tap(link);
        assertEquals(ThreadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1003", opened.getStringExtra("post_id"));
        assertEquals("102", opened.getStringExtra("topic_id"));
    }
}
