/*
 * Checks how ForumStatusManager loads a forum's status from StandInServer. It fetches the config,
 * signs in when the forum carries a user name and password, and caches the result under the forum
 * id. A later request for the same forum returns that cached object. A refused sign-in throws and
 * leaves any status cached earlier in place.
 */
package com.syledor.tapatalkpro.forum.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumStatusManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every call uses id 1001, so all loads in a test share one cache slot. A null name and
     * password make a guest load.
     */
    private static TapatalkForum forum(String userName, String password) {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName(userName);
        forum.setPassword(password);
        return forum;
    }

    @Before
    public void server() throws Exception {
        StandInServer.start();
        StandInServer.reset();
    }

    @Test
    public void loadsConfigAndSignsInWithTheSavedAccountOnce() throws Exception {
        ForumStatusManager manager = ForumStatusManager.getInstance();
        ForumStatus status = manager.load(app, forum("kira", "kira-pass"));
        assertTrue(status.isLogin());
        assertEquals("2", status.getUserId());
        assertEquals("kira", status.getCurrentUserName());
        assertTrue(status.isPB());
        assertTrue(status.isSupportConversation());
        assertSame(status, manager.getForumStatus(1001));
        // The Rx path with the same credentials gives back the cached instance instead of a new
        // sign-in.
        assertSame(status, manager.loadForumStatus(app, forum("kira", "kira-pass")).toBlocking().single());
    }

    @Test
    public void guestsLoadWithoutSignInAndAWrongPasswordFails() throws Exception {
        ForumStatusManager manager = ForumStatusManager.getInstance();
        ForumStatus guest = manager.load(app, forum(null, null));
        assertFalse(guest.isLogin());
        assertTrue(guest.isGuestOkay());
        try {
            // Same id as the guest load above, so if this load succeeded it would replace the
            // cached guest status.
            manager.load(app, forum("kira", "wrong"));
            fail("a refused sign-in must fail the load");
        } catch (Exception e) {
            assertEquals("Wrong user name or password.", e.getMessage());
        }
        // the refused sign-in keeps no status: the guest one stays
        assertSame(guest, manager.getForumStatus(1001));
    }
}
