/*
 * Tests BanUserActivity against the StandInServer forum, opened for user tomas with the reason
 * spam and submitted at once. When an admin bans, the server marks the user banned and the
 * activity finishes with RESULT_OK and isBan true. When a member tries, only a toast appears: the
 * user stays unbanned, the activity stays open and the result carries isBan false. Sign-in and
 * waiting come from ProfileFragmentTest.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syledor.standin.StandInServer;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BanUserActivityTest {

    private static JSONObject user(String id) throws Exception {
        // Treats user ids as 1-based positions in the forum's users array, so user("3") reads the
        // third entry, tomas.
        return StandInServer.forum("forum.adkgamers.example").getJSONArray("users").getJSONObject(Integer.parseInt(id) - 1);
    }

    private static BanUserActivity ban(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BanUserActivity.class)
                .putExtra("username", name).putExtra("tapatalk_forum_id", 1001).putExtra("isBan", false);
        BanUserActivity activity = Robolectric.buildActivity(BanUserActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.ban_reason)).setText("spam");
        // Submitting inside ban() means each test only has to wait for the outcome and check it.
        activity.findViewById(R.id.ban_user_submit).performClick();
        return activity;
    }

    @Test
    public void anAdminBansAUserAndTheProfileLearnsIt() throws Exception {
        ProfileFragmentTest.signIn("ruth", true);
        BanUserActivity activity = ban("tomas");
        // A successful ban finishes the activity, so finishing is the signal to stop waiting.
        ProfileFragmentTest.idleUntil(activity::isFinishing);
        assertTrue(user("3").optBoolean("banned"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isBan", false));
    }

    @Test
    public void aMemberCannotBan() throws Exception {
        ProfileFragmentTest.signIn("kira", true);
        BanUserActivity activity = ban("tomas");
        // A refused ban does not finish, so the wait is for the first toast instead.
        ProfileFragmentTest.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(activity.isFinishing());
        assertFalse(user("3").optBoolean("banned"));
        // Passing true as the default means the assert fails if the extra is missing. It passes
        // only when isBan is set and false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isBan", true));
    }
}
