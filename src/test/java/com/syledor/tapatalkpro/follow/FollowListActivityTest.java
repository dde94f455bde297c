/*
 * Exercises FollowListActivity for each list type it serves: an account's followers or following,
 * a forum user's following list, and post likers passed in through the intent. Every test builds
 * an intent with a FollowListType extra, starts the activity, and polls until its loading flag
 * clears before reading the adapter or the laid-out rows. The server state and the signed-in
 * session are set up before each test, so the follow and unfollow actions can be checked against
 * the server's stored following array.
 */
package com.syledor.tapatalkpro.follow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    /**
     * Resets the server before writing the token, so the reset cannot undo that write. The session
     * is saved with the same au_id 501 and token, so the client acts as that first server account.
     */
    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-kira");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t-kira"), true);
    }

    /**
     * Same polling loop as elsewhere: check, sleep 20 ms, run pending main-looper work, and fail
     * after 10 seconds.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static FollowListActivity open(Intent intent) throws Exception {
        // Calling setup() takes the activity through its lifecycle up to resumed. The wait on
        // loading then covers the asynchronous list fetch.
        final FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        idleUntil(() -> !activity.loading);
        return activity;
    }

    private static Intent intent(FollowListType type) {
        // The enum travels as a serializable extra under "follow_list_type". Other extras are
        // chained onto the returned intent by callers.
        return new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class).putExtra("follow_list_type", type);
    }

    private static String name(FollowListActivity activity, int row) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.follow_list_lv);
        // The RecyclerView only creates child views once it is measured and laid out. Here that is
        // a 320x470 box, so only rows that fit in 470 px can be reached through getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        return ((TextView) list.getChildAt(row).findViewById(R.id.person_item_username)).getText().toString();
    }

    @Test
    public void accountFollowersComeFromTheDirectory() throws Exception {
        // 501 is the signed-in au_id. The title "Followers (1)" shows the passed item count.
        FollowListActivity activity = open(intent(FollowListType.AUID_PROFILE_FOLLOWERS)
                .putExtra("follow_list_auid", 501).putExtra("follow_list_item_count", 1));
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("tomas", name(activity, 0));
        assertEquals("Followers (1)", activity.getTitle().toString());
    }

    @Test
    public void anotherUsersFollowersStayHisWhenTheScreenIsRecreated() throws Exception {
        ActivityController<FollowListActivity> controller = Robolectric.buildActivity(FollowListActivity.class,
                intent(FollowListType.AUID_PROFILE_FOLLOWERS).putExtra("follow_list_auid", 502)).setup();
        idleUntil(() -> !controller.get().loading);
        assertEquals("kira", name(controller.get(), 0));
        // After recreation the list still belongs to user 502, not the signed-in account, so the
        // intent extras are expected to carry over into the new instance.
        FollowListActivity recreated = controller.recreate().get();
        idleUntil(() -> !recreated.loading);
        assertEquals("kira", name(recreated, 0));
    }

    @Test
    public void forumUserFollowingShowsTheirForumNames() throws Exception {
        FollowListActivity activity = open(intent(FollowListType.FORUM_PROFILE_FOLLOWING)
                .putExtra("follow_list_fid", 1001).putExtra("follow_list_uid", 3));
        assertEquals("kira", name(activity, 0));
        // The row's data is a UserBean whose forum user id is 2, while the list was requested for
        // uid 3.
        assertEquals(2, ((UserBean) activity.adapter.getItems().get(0).getData()).getFuid());
    }

    @Test
    public void unfollowingOnMyOwnFollowingListDropsTheRowAndTheFollow() throws Exception {
        FollowListActivity activity = open(intent(FollowListType.AUID_PROFILE_FOLLOWING));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.follow_list_lv);
        // The returned name is ignored. The call only lays the list out so row 0 exists as a view.
        name(activity, 0);
        list.getChildAt(0).findViewById(R.id.person_item_follow).performClick();
        // The row disappears from the adapter at once on click, before the server's following
        // array is seen as empty.
        assertEquals(0, activity.adapter.getItemCount());
        idleUntil(() -> StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("following").length() == 0);
    }

    @Test
    public void followingFromAListFollowsOnTheDirectory() throws Exception {
        // The following array is emptied first, so a length of 1 afterwards can only come from
        // this click.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("following", new org.json.JSONArray());
        FollowListActivity activity = open(intent(FollowListType.AUID_PROFILE_FOLLOWERS));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.follow_list_lv);
        name(activity, 0);
        list.getChildAt(0).findViewById(R.id.person_item_follow).performClick();
        idleUntil(() -> StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("following").length() == 1);
    }

    @Test
    public void postLikersArePagedFromTheGivenMapsAndAnEmptyListShowsNoData() throws Exception {
        ArrayList<HashMap> maps = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            HashMap<String, Object> m = new HashMap<>();
            m.put("userid", String.valueOf(i));
            // Usernames are given as byte arrays while user ids are strings, and the list is
            // expected to show "user1" from those bytes.
            m.put("username", ("user" + i).getBytes());
            maps.add(m);
        }
        FollowListActivity activity = open(intent(FollowListType.LIKES_LIST).putExtra("follow_list_user_map", maps));
        // Of the 31 given maps only 30 are shown, so the list appears to show the likers in pages
        // of 30.
        assertEquals(30, activity.adapter.getItemCount());
        assertEquals("user1", name(activity, 0));

        FollowListActivity empty = open(intent(FollowListType.LIKES_LIST).putExtra("follow_list_user_map", new ArrayList<HashMap>()));
        assertEquals(android.view.View.VISIBLE, empty.findViewById(R.id.follow_list_no_data).getVisibility());
    }
}
