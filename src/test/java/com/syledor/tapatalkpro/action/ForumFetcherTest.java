/*
 * Checks that ForumFetcher resolves a known forum id to its TapatalkForum and hands back null for
 * an unknown one.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumFetcherTest {

    @Test
    public void fetchesAForumByIdOrNull() throws Exception {
        StandIn.forumStatus();
        // Slot 0 receives forum 1001 and slot 1 receives forum 999, so the wait below can tell
        // that both replies have come.
        final Object[] fetched = new Object[2];
        ForumFetcher fetcher = new ForumFetcher(RuntimeEnvironment.getApplication());
        fetcher.fetchForum("1001", forum -> fetched[0] = forum);
        // A null reply is stored as "none" so that it still fills the slot the wait checks.
        fetcher.fetchForum("999", forum -> fetched[1] = forum == null ? "none" : forum);
        StandIn.idleUntil(() -> fetched[0] != null && fetched[1] != null);
        assertEquals("ADK Gamers", ((TapatalkForum) fetched[0]).getName());
        assertEquals("none", fetched[1]);
    }
}
