/*
 * Fetches the directory accounts linked to a forum user and picks the one whose au_id equals auid,
 * returning it as a UserBean marked as a Tapatalk user, or null when the reply fails or nothing
 * matches.
 */
package com.syledor.tapatalkpro.action.social;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up the Tapatalk account behind a forum user in the directory.
 */
public class TapatalkUserLoader {

	public interface Callback {
		/** The account as a user, or null when the forum user has none with that account id. */
		void onUserLoaded(UserBean user);
	}

	private final Context context;

	public TapatalkUserLoader(Context context) {
		this.context = context;
	}

	public void getTapatalkUser(ForumStatus forumStatus, final String fuid, final int auid, int count, final Callback callback) {
		// fuid goes out as the uids value, unescaped.
		String url = UrlBuilder.buildDirectoryUrl(context, "/api/user/forum_users") + "&fid=" + forumStatus.getForumId()
				+ "&uids=" + fuid;
		new HttpRequest(context).get(url, new ResponseCallback() {
			@Override
			public void onResponse(Object response) {
				NetworkResponse reply = NetworkResponse.parse(response);
				JSONArray list = reply != null && reply.isSuccess() && reply.getData() != null
						? reply.getData().optJSONArray("list") : null;
				UserBean user = null;
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject account = list.optJSONObject(i);
					// The loop does not stop at a match, so when several entries share the au_id
					// the last one is kept.
					if (account.optInt("au_id") == auid) {
						user = new UserBean();
						// fuid must be a decimal integer here, since Integer.parseInt throws
						// NumberFormatException otherwise.
						user.setFuid(Integer.parseInt(fuid));
						user.setAuid(auid);
						user.setTapaUsername(account.optString("username", ""));
						user.setTapaAvatarUrl(account.optString("avatar", ""));
						user.setIsTapaUser(true);
					}
				}
				// A failed reply, a missing list or no matching account all end here with null.
				callback.onUserLoaded(user);
			}
		});
	}
}
