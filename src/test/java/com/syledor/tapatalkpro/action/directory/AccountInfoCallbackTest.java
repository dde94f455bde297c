/*
 * Builds AccountEntryActivity against StandInServer and checks what the home screen does with the
 * account info the server returns. Setup signs kira in with t-501 on both sides and empties the
 * followed forums, so any forum that appears afterwards came from the reply. With matching tokens,
 * the server's username, forum list and follow counts are saved. With a token the server no longer
 * holds, the session signs out, a toast explains why, and the home shows WelcomeStartFragment.
 */
package com.syledor.tapatalkpro.action.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.onboarding.welcome.WelcomeStartFragment;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoCallbackTest {

    /**
     * The server's first account; each test edits it before building the activity so that the
     * reply carries the change.
     */
    private JSONObject kira;

    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira").put("token", "t-501"), true);
        // Nulls ForumManager's static followed list and syncs an empty one, so getForums starts at
        // 0.
        Field followed = ForumManager.class.getDeclaredField("followed");
        followed.setAccessible(true);
        followed.set(null, null);
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), new ArrayList<>());
    }

    /**
     * Replies come back through the main looper, which Robolectric runs only when it is idled, so
     * the condition is polled between idles.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theHomeSavesTheAccountInfo() throws Exception {
        // The renamed username shows that the local session is overwritten from the reply rather
        // than kept.
        kira.put("username", "kira_k");
        Robolectric.buildActivity(AccountEntryActivity.class).setup();
        // A single followed forum appearing marks the reply as handled.
        idleUntil(() -> new ForumManager().getForums(RuntimeEnvironment.getApplication()).size() == 1);
        assertEquals("kira_k", UserSession.getInstance().getUsername());
        assertEquals("ADK Gamers", new ForumManager().getForums(RuntimeEnvironment.getApplication()).get(0).getName());
        // tomas follows kira, kira follows tomas
        assertEquals(1, UserStats.getInstance(RuntimeEnvironment.getApplication()).getFollowerCount());
        assertEquals(1, UserStats.getInstance(RuntimeEnvironment.getApplication()).getFollowingCount());
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void anExpiredTokenSignsOutAndTheHomeShowsTheSignedOutFeed() throws Exception {
        // The server now holds another token, so the local t-501 is treated as expired.
        kira.put("token", "a-newer-one");
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        idleUntil(() -> !UserSession.getInstance().isLoggedIn());
        assertEquals("Your sign-in has expired, please sign in again.", ShadowToast.getTextOfLatestToast());
        // One more idle lets the fragment change that follows sign-out run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WelcomeStartFragment);
        // Sign-out leaves no followed forum behind.
        assertFalse(new ForumManager().getForums(RuntimeEnvironment.getApplication()).size() > 0);
    }
}
