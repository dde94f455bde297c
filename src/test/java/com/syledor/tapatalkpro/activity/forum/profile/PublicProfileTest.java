/*
 * Drives the public profile screen end to end against StandInServer, with user 501 signed in
 * through UserSession, and opens the profile of user 502 from a feed card. The test takes back the
 * intent that PublicProfilesActivity.start fires and builds the activity from it. It waits until
 * ProfileFragment2 has an adapter, then reads the header and rows. It then clicks follow and waits
 * for the follower count to drop before checking the server's stored following list.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PublicProfileTest {

    /**
     * Polls the condition every 20 ms and drains the main looper after each sleep, so callbacks
     * posted by background work get to run. It throws an AssertionError after 10 s, so a load that
     * never finishes fails the test instead of hanging it.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A feed card opens tomas's public profile: his name, counts, forum account and forum; unfollow drops a follower. */
    @Test
    public void feedCardOpensThePublicProfile() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // The token on the server's first account must match the token saved in the session below,
        // so the requests made for user 501 are accepted.
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t-501"), true);
        PublicProfilesActivity.start(RuntimeEnvironment.getApplication(), "502", "data_from_feed_card");
        // start only fires an intent. Building the activity from that same intent means it sees
        // exactly the extras start put in.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final PublicProfilesActivity activity = Robolectric.buildActivity(PublicProfilesActivity.class, started).setup().get();
        final ProfileFragment2 fragment = (ProfileFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.profiles_content);
        // The header and rows are read only after the adapter exists, because before that the
        // profile views hold nothing loaded.
        idleUntil(() -> fragment.adapter != null);

        TextView followers = (TextView) fragment.header.itemView.findViewById(R.id.follower_count);
        assertEquals("tomas", ((TextView) fragment.header.itemView.findViewById(R.id.profile_tv_username)).getText().toString());
        assertEquals("1", followers.getText().toString());
        // "Also known as" + his forum account, "Forums" + the forum
        assertEquals(4, fragment.adapter.getCount());
        // Rows run header, account, header, forum, so the account row at 1 and the forum row at 3
        // have view types 2 and 1.
        assertEquals(2, fragment.adapter.getItemViewType(1));
        assertEquals(1, fragment.adapter.getItemViewType(3));

        fragment.header.followAction.performClick();
        // The wait reads the same TextView fetched before the click, so it passes only if the
        // header is updated in place.
        idleUntil(() -> "0".equals(followers.getText().toString()));
        assertEquals(0, StandInServer.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("following").length());
    }
}
