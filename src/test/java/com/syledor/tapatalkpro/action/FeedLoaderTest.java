/*
 * Drives FeedLoader against StandInServer and records each callback, in the order it arrives, in
 * one list, so the assertions can read the token, the card list, "nodata" or the error by
 * position. Each test signs account 501 in with a token that the server's account also holds,
 * builds a feed URL from a query, and idles the main looper until a reply that is not a token
 * lands. Page 1 of a followed forum yields cards, while a dismissed forum, page 2 and a token the
 * server does not hold each yield a different outcome.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tools.url.ApiUrlHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {

    /** What a request handed back: the list, a token, "nodata" or the error text. */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        StandIn.forumStatus();
        // The server's first account and the local session must carry the same token; the second
        // test replaces only the local one to get a refusal.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-kira");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t-kira"), true);
    }

    private void load(String query, int page) throws Exception {
        String url = ApiUrlHelper.buildUrl(RuntimeEnvironment.getApplication(), "http://apis.feedhub.example/api/feed/list") + query;
        new FeedLoader(RuntimeEnvironment.getApplication(), true).request(url, page, null, new FeedLoader.FeedLoaderListAction() {
            public void onPreListShow() {
            }

            public void onListShow(ArrayList<Object> list, boolean refresh, String message, long time, String forumId) {
                got.add(list);
            }

            public void onGetFeedToken(String feedToken) {
                // A null token is not recorded, so only tokens the server handed back appear in
                // got.
                if (feedToken != null) got.add("token " + feedToken);
            }

            public void noData() {
                got.add("nodata");
            }

            public void onError(String errorMessage) {
                got.add("error " + errorMessage);
            }
        });
        // onGetFeedToken can arrive before the list, so the wait ends only when a new entry exists
        // and the newest one is not a token; e.g. after ["token 1738100000"] it keeps idling until
        // the card list is added as entry 1.
        int before = got.size();
        StandIn.idleUntil(() -> got.size() > before && !got.get(got.size() - 1).toString().startsWith("token"));
    }

    @Test
    public void loadsTheTopicCardsOfTheFollowedForumsNewestFirst() throws Exception {
        load("&fid=1001&dismiss_fid=", 1);
        // The token arrives first and the list second, so they sit at indices 0 and 1.
        assertEquals("token 1738100000", got.get(0));
        @SuppressWarnings("unchecked")
        List<Object> cards = (List<Object>) got.get(1);
        // Page 1 holds 14 cards: topic cards first, with the trending card at index 7.
        assertEquals(14, cards.size());
        Topic first = (Topic) cards.get(0);
        assertEquals("Best seed for a survival world?", first.getTitle());
        assertEquals("1001", first.getTapatalkForumId());
        assertEquals(1, first.getReplyCount());
        assertEquals(104, first.getCardType());
        assertEquals(108, ((Topic) cards.get(4)).getCardType());
        // page 1 ends with the forum's blog cards, then its trending card: its answered topics, most replies first
        FeedRecommendDataModel trending = (FeedRecommendDataModel) cards.get(7);
        assertEquals("trendinglist", trending.getFeedType());
        assertEquals("1001", trending.getForumID());
        assertEquals("Introduce yourself", ((Topic) trending.getDataList().get(0)).getTitle());
        assertEquals(2, trending.getDataList().size());
    }

    @Test
    public void aDismissedForumOrALaterPageHasNoCardsAndABadTokenFails() throws Exception {
        // Both loads share got: entry 0 is the dismissed forum's list and entry 1 is page 2's
        // nodata.
        load("&fid=1001&dismiss_fid=1001", 1);
        load("&fid=1001&dismiss_fid=", 2);
        // no card of the dismissed forum; the forum recommended to follow stays
        assertEquals(1, ((List<?>) got.get(0)).size());
        assertEquals("recommend_forums", ((FeedRecommendDataModel) ((List<?>) got.get(0)).get(0)).getFeedType());
        assertEquals("nodata", got.get(1));
        // Only the local session gets a new token; the server account still holds t-kira, so the
        // next load is refused.
        UserSession.getInstance().saveUserInfo(new JSONObject().put("token", "stale"), true);
        load("&fid=1001", 1);
        // got keeps the earlier entries, so only the last one is checked.
        assertTrue(got.get(got.size() - 1).toString().startsWith("error Invalid token"));
    }
}
