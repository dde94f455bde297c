/*
 * Runs ForumConfigLoader against the forum that StandIn seeds and captures either the loaded
 * status or the error message through a ConfigCallback. load starts an ASNC fetch and idles the
 * main looper until one of the two fields is set. The tests cover a successful config, a forum
 * whose config says it is closed, and an address that does not answer.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumConfigLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by the callback; both stay null until a reply arrives, which is the condition idleUntil
     * polls.
     */
    private ForumStatus loaded;
    private String error;

    private void load(ForumStatus status) throws Exception {
        new ForumConfigLoader(context, status, TapatalkEngine.CallMethod.ASNC).start(new ConfigCallback() {
            @Override
            public void onConfigLoaded(ForumStatus forumStatus) {
                loaded = forumStatus;
            }

            @Override
            public void onError(boolean fromServer, String message, boolean fatal) {
                error = message;
            }
        });
        StandIn.idleUntil(() -> loaded != null || error != null);
    }

    @Test
    public void loadsTheForumsConfig() throws Exception {
        ForumStatus status = StandIn.forumStatus();
        load(status);
        // The loader hands back the same ForumStatus it was given, with its config filled in.
        assertSame(status, loaded);
        assertEquals(1001, status.getConfig().getFid());
        assertEquals("pb32_5.0.0", status.getConfig().getVersion());
        assertTrue(status.getConfig().isMarkTopicRead());
    }

    @Test
    public void reportsTheForumsRefusal() throws Exception {
        ForumStatus status = StandIn.forumStatus();
        // Edits the server's forum record after the reset that StandIn.forumStatus ran, so only
        // this test sees the closed forum.
        StandInServer.forum(StandIn.HOST).getJSONObject("config").put("is_open", false);
        load(status);
        assertNull(loaded);
        assertEquals("ADK Gamers is closed to the app.", error);
    }

    @Test
    public void retriesThenReportsANetworkError() throws Exception {
        ForumStatus status = StandIn.forumStatus();
        // A host the server does not serve makes every get_config try fail.
        status.tapatalkForum.setUrl("http://gone.adkgamers.example");
        load(status);
        assertNull(loaded);
        assertEquals(context.getString(R.string.network_error_param, "get_config"), error);
        // The status ends on the https form of the address it was given, so one of the tries
        // switched the scheme.
        assertEquals("https://gone.adkgamers.example", status.getUrl());
    }
}
