/*
 * Follows forums through FollowActionHelper as a signed-in user. It checks the Boolean the helper
 * emits, the following state kept by ForumManager, and the toast shown when the follow is refused.
 * The follow helper subscribes and then pumps the main looper until the first value arrives.
 */
package com.syledor.tapatalkpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chatroom.ForumManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class FollowActionHelperTest {

	/**
	 * Builds a forum with only its id set and returns the first Boolean emitted. If nothing
	 * arrives within 10 s, the loop ends and result.get(0) throws IndexOutOfBoundsException.
	 */
	private static boolean follow(Activity activity, int forumId) throws Exception {
		TapatalkForum forum = new TapatalkForum();
		forum.setId(forumId);
		final List<Boolean> result = new ArrayList<>();
		new FollowActionHelper(activity).follow(forum).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean followed) {
				result.add(followed);
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (result.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result.get(0);
	}

	@Test
	public void aFollowedForumIsKeptARefusedOneToastsWhy() throws Exception {
		StandInServer.start();
		StandInServer.reset();
		// Gives the server's first account the same token as the session saved below, so requests
		// made for this user carry a token that matches the account.
		StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
		UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
				.put("token", "t-501"), true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Forum 1001 is followed, and ForumManager then reports it as followed.
		assertTrue(follow(activity, 1001));
		assertTrue(new ForumManager().isFollowing(activity, 1001));

		// Forum 999 is refused. The helper emits false, records nothing, and shows the server's
		// message as a toast.
		assertFalse(follow(activity, 999));
		assertFalse(new ForumManager().isFollowing(activity, 999));
		assertEquals("No forum 999", ShadowToast.getTextOfLatestToast());
	}
}
