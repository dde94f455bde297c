/*
 * Checks how push switches flow between the server account and the local
 * "pushsetting_remote_cache" preferences. Setup signs kira in with token t-501 on both sides and
 * follows forum 1001 with stored credentials. Opening that forum through SlidingMenuActivity then
 * fetches the account's byo_push_settings and writes them into the cache. The tests treat the key
 * 1001pushsetting_pm as the sign that the write has happened, and updatePushSetting is checked by
 * polling the server's copy of the account.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushSettingsManagerTest {

    private JSONObject kira;

    @Before
    public void signInAndFollowTheForum() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira").put("token", "t-501"), true);
        // ForumManager keeps the followed forums in a static field; nulling it makes syncForums
        // work only from the list given here.
        Field followed = ForumManager.class.getDeclaredField("followed");
        followed.setAccessible(true);
        followed.set(null, null);
        // Drops any status kept for forum 1001 so that opening the forum loads a fresh one.
        ForumStatusManager.getInstance().removeForumStatus(1001);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        forums.add(forum);
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), forums);
    }

    private static SharedPreferences cache() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pushsetting_remote_cache", 0);
    }

    /**
     * Opens forum 1001 from a plain activity and then builds the activity it started. The loop
     * idles the main looper every 20 ms until the pm key appears or millis have passed, and it
     * does not fail on timeout, so aRefusedFetchWritesNothing can wait the full 1500 ms and then
     * check.
     */
    private static void openForumAndWait(long millis) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new ForumManager().getForum(home, "1001").openTapatalkForum(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        Robolectric.buildActivity(SlidingMenuActivity.class, started).setup();
        long end = System.currentTimeMillis() + millis;
        while (!cache().contains("1001pushsetting_pm") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void openingTheForumKeepsTheForumUsersPushSwitches() throws Exception {
        // The switches sit under key "2" of byo_push_settings, with all 1, pm 0 and recommend 0.
        kira.put("byo_push_settings", new JSONObject().put("2", new JSONObject().put("all", 1).put("pm", 0).put("recommend", 0)));
        openForumAndWait(10000);
        // pm 0 is stored as false and all 1 as 1001pushsetting_forum true, while recommend 0 goes
        // under a key with no forum id. Each default is the opposite of the expected value, so a
        // missing key would fail.
        assertFalse(cache().getBoolean("1001pushsetting_pm", true));
        assertTrue(cache().getBoolean("1001pushsetting_forum", false));
        assertFalse(cache().getBoolean("pushsetting_recommend_topic", true));
        // switches the server did not send are not written
        assertFalse(cache().contains("1001pushsetting_blog"));

        // The loop never idles the main looper: the update reaches the server without it, and the
        // test polls the server's record until pm reads 1 or 10 s pass.
        new PushSettingsManager(RuntimeEnvironment.getApplication()).updatePushSetting("2", "pm", 1);
        long end = System.currentTimeMillis() + 10000;
        while (kira.getJSONObject("byo_push_settings").getJSONObject("2").getInt("pm") != 1) {
            assertTrue("not updated within 10 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void aRefusedFetchWritesNothing() throws Exception {
        // The server account's token no longer matches the local t-501, so the push fetch is
        // refused.
        kira.put("token", "another");
        openForumAndWait(1500);
        assertEquals(0, cache().getAll().size());
    }
}
