/*
 * Tests AccountEntryActivity, the home screen. Launched plain, it must show five tabs in a fixed
 * order. With a session whose token the StandInServer directory recognises, a call to
 * onTokenExpired must clear that session. The second test gives the server's first account and the
 * local UserSession the same au_id and token before the activity is built.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountEntryActivityTest {

	@Test
	public void launcherShowsTheHomeTabs() {
		AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class)
				.setup().get();
		TabLayout tabs = activity.findViewById(R.id.tabs);
		// Order matters: each expected title is compared with the tab at the same index, and the
		// count check comes first so a missing tab fails before getTabAt returns null.
		String[] titles = { "Feed", "Forums", "Messages", "Notifications", "Me" };
		assertEquals(titles.length, tabs.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
		}
	}

	@Test
	public void anExpiredTokenSignsTheAccountOut() throws Exception {
		// an account the directory knows, so the home's account-info load keeps it signed in
		StandInServer.start();
		StandInServer.reset();
		StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t1");
		UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("token", "t1"), true);
		AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class)
				.setup().get();
		// The activity's own start-up must not have dropped the session, or the sign-out below
		// would prove nothing.
		assertTrue(UserSession.getInstance().isLoggedIn());

		// Called directly, with no server reply involved. Afterwards the session must read as
		// signed out, with an empty token string rather than the old t1.
		activity.onTokenExpired();
		assertFalse(UserSession.getInstance().isLoggedIn());
		assertEquals("", UserSession.getInstance().getToken());
	}
}
