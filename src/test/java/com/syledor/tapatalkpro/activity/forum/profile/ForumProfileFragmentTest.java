package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.home.whosonline.WhoOnlineFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForumProfileFragmentTest {

    private TapatalkForum forum;

    @Before
    public void kiraFollowsTheForum() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t-501"), true);
        Field followedForums = ForumManager.class.getDeclaredField("followed");
        followedForums.setAccessible(true);
        followedForums.set(null, null);
        ForumStatusManager.getInstance().removeForumStatus(1001);
        forum = new TapatalkForum();
        forum.setId(1001);
        forum.setName("ADK Gamers");
        forum.setUrl("http://forum.adkgamers.example");
        forum.setUserName("kira");
        forum.setPassword("kira-pass");
        ArrayList<TapatalkForum> followed = new ArrayList<TapatalkForum>();
        followed.add(forum);
        new ForumManager().syncForums(RuntimeEnvironment.getApplication(), followed);
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("custom_tabs_1001");
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Who's online in the forum container → tomas's row → his profile, loaded from the forum and the directory. */
    private ForumProfileFragment openTomasFromWhoIsOnline() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        open.putExtra("forum", forum);
        final SlidingMenuActivity container = Robolectric.buildActivity(SlidingMenuActivity.class, open).setup().get();
        idleUntil(() -> !container.getPages().isEmpty());
        container.openMenuSection(SlidingMenuActivity.TAB_WHO_ONLINE);
        final WhoOnlineFragment[] online = new WhoOnlineFragment[1];
        idleUntil(() -> {
            for (Fragment f : container.getSupportFragmentManager().getFragments()) {
                if (f instanceof WhoOnlineFragment && ((WhoOnlineFragment) f).adapter != null) online[0] = (WhoOnlineFragment) f;
            }
            return online[0] != null && online[0].adapter.getCount() == 4;
        });
        Field list = WhoOnlineFragment.class.getDeclaredField("listView");
        list.setAccessible(true);
        online[0].onItemClick((android.widget.AdapterView) list.get(online[0]), null, 2, 2);
        Intent profile = shadowOf(container).getNextStartedActivity();
        ProfilesActivity screen = Robolectric.buildActivity(ProfilesActivity.class, profile).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final ForumProfileFragment fragment = (ForumProfileFragment) screen.getSupportFragmentManager()
                .findFragmentById(com.tapatalk.adkgamerscom.R.id.profiles_content);
        idleUntil(() -> fragment.profileAdapter != null && fragment.progressView.getVisibility() != android.view.View.VISIBLE);
        return fragment;
    }

    @Test
    public void tomasProfileShowsHisInfoAndFollowStateAndCanBeUnfollowedAndIgnored() throws Exception {
        ForumProfileFragment fragment = openTomasFromWhoIsOnline();
        assertEquals("tomas", fragment.usernameView.getText().toString());
        assertEquals("3", fragment.userProfileLoader.user.getId());
        // his reg_time row and the "Group" custom field
        assertEquals(2, fragment.profileAdapter.getCount());
        assertEquals("502", fragment.checkFollowBean.getTarget_au_id());
        // kira follows him; he has one follower (kira) and follows one account
        assertTrue(fragment.isFollowing);
        assertEquals(1, fragment.checkFollowBean.getFollowers());
        assertEquals(1, fragment.checkFollowBean.getFollowings());

        fragment.followButton.performClick();
        final JSONObject kira = StandInServer.state().getJSONArray("accounts").getJSONObject(0);
        idleUntil(() -> kira.getJSONArray("following").length() == 0);

        fragment.onOptionsItemSelected(new RoboMenuItem(57));
        idleUntil(() -> StandInServer.forum("forum.adkgamers.example").getJSONArray("users").getJSONObject(2).has("ignored_by"));
        assertEquals("2", StandInServer.forum("forum.adkgamers.example").getJSONArray("users").getJSONObject(2)
                .getJSONArray("ignored_by").getString(0));
        assertTrue(fragment.userProfileLoader.user.isIgnoreUser());
    }
}
