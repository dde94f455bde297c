/*
 * Checks that UserInfoLoader, given forum users identified by forum uid, fills in the directory
 * account for users that have one. Users without an account are left as plain forum users. The
 * loader needs a ForumStatus whose tapatalkForum id is set, and the test waits on the callback by
 * pumping the main looper.
 */
package com.syledor.tapatalkpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserInfoLoaderTest {

	/**
	 * Sets only the forum uid, which is the single key the loader has to work with.
	 */
	private static UserBean forumUser(int uid) {
		UserBean user = new UserBean();
		user.setFuid(uid);
		return user;
	}

	@Test
	public void forumUsersWithADirectoryAccountGetIt() throws Exception {
		StandInServer.start();
		StandInServer.reset();
		ForumStatus status = new ForumStatus(RuntimeEnvironment.getApplication());
		status.tapatalkForum = new TapatalkForum();
		// Forum 1001 is the forum whose uids are looked up, so uid 3 and uid 1 are matched within
		// it.
		status.tapatalkForum.setId(1001);
		final List<List<UserBean>> loaded = new ArrayList<>();
		// The checks read the results by position, so they assume the callback keeps the input
		// order: uid 3 first, uid 1 second.
		new UserInfoLoader(RuntimeEnvironment.getApplication(), status).loadUserInfo(
				Arrays.asList(forumUser(3), forumUser(1)), new UserInfoLoader.Callback() {
					@Override
					public void onUsersLoaded(List<UserBean> users) {
						loaded.add(users);
					}
				});
		long end = System.currentTimeMillis() + 10000;
		while (loaded.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		UserBean tomas = loaded.get(0).get(0);
		UserBean ruth = loaded.get(0).get(1);
		assertTrue(tomas.isTapaUser());
		// uid 3 on forum 1001 resolves to auid 502 and its directory username.
		assertEquals(502, tomas.getAuid());
		assertEquals("tomas", tomas.getTapaUsername());
		assertFalse(ruth.isTapaUser());
		// A user without an account keeps auid 0, the int default.
		assertEquals(0, ruth.getAuid());
	}
}
