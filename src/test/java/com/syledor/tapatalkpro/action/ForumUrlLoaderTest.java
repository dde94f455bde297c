/*
 * Feeds ForumUrlLoader a web address and records what its ForumUrlCallback returns: the forum URL,
 * forum and config on success, or the message on failure. load first seeds the server through
 * StandIn.forumStatus, then idles the main looper until either url or failure is set.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumUrlLoaderTest {

    /**
     * Left null until the callback fires; the wait polls url and failure.
     */
    private String url;
    private TapatalkForum forum;
    private ForumConfig config;
    private String failure;

    private void load(String address) throws Exception {
        StandIn.forumStatus();
        new ForumUrlLoader(RuntimeEnvironment.getApplication(), 0).loadForum(address, new ForumUrlCallback() {
            @Override
            public void onSuccess(String forumUrl, TapatalkForum tapatalkForum, ForumConfig forumConfig) {
                url = forumUrl;
                forum = tapatalkForum;
                config = forumConfig;
            }

            @Override
            public void onFail(String message) {
                failure = message;
            }
        });
        StandIn.idleUntil(() -> url != null || failure != null);
    }

    @Test
    public void resolvesAForumAddress() throws Exception {
        // A topic link with a www prefix resolves to the forum's root URL, with both the www and
        // the path removed.
        load("http://www.forum.adkgamers.example/viewtopic.php?t=102");
        assertEquals("http://forum.adkgamers.example", url);
        assertEquals(Integer.valueOf(1001), forum.getId());
        assertEquals("ADK Gamers", forum.getName());
        assertEquals(1001, config.getFid());
        assertTrue(config.isMarkTopicRead());
    }

    @Test
    public void reportsAnAddressWithoutForum() throws Exception {
        // A host that StandInServer has no forum for ends in onFail with the address in the
        // message, and forum stays null.
        load("http://nowhere.example/board");
        assertNull(forum);
        assertEquals("No forum found at http://nowhere.example/board.", failure);
    }
}
