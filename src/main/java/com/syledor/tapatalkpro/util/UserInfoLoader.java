package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Completes forum users (who's online, conversation partners) with the directory accounts behind them.
 */
public class UserInfoLoader {

	public interface Callback {
		/** The same users, those with a directory account now carrying it. */
		void onUsersLoaded(List<UserBean> users);
	}

	private final Context context;
	private final ForumStatus forumStatus;

	public UserInfoLoader(Context context, ForumStatus forumStatus) {
		this.context = context;
		this.forumStatus = forumStatus;
	}

	/** Asks the directory which of the users have an account; a failed request hands them back as they were. */
	public void loadUserInfo(final List<UserBean> users, final Callback callback) {
		// Comma-joined forum ids: fuids 12 and 34 give "12,34". An empty list still sends the
		// request, with uids empty.
		StringBuilder uids = new StringBuilder();
		for (UserBean user : users) {
			if (uids.length() > 0) {
				uids.append(',');
			}
			uids.append(user.getFuid());
		}
		String url = UrlBuilder.buildDirectoryUrl(context, "/api/user/forum_users") + "&fid=" + forumStatus.getForumId()
				+ "&uids=" + uids;
		new HttpRequest(context).get(url, new ResponseCallback() {
			@Override
			public void onResponse(Object response) {
				NetworkResponse reply = NetworkResponse.parse(response);
				JSONArray list = reply != null && reply.isSuccess() && reply.getData() != null
						? reply.getData().optJSONArray("list") : null;
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject account = list.optJSONObject(i);
					for (UserBean user : users) {
						// Compared as strings. Every user sharing the uid is filled, and users
						// without a match stay as they were.
						if (String.valueOf(user.getFuid()).equals(account.optString("uid"))) {
							// A missing au_id reads as 0; username and avatar default to empty.
							user.setAuid(account.optInt("au_id"));
							user.setTapaUsername(account.optString("username", ""));
							user.setTapaAvatarUrl(account.optString("avatar", ""));
							user.setIsTapaUser(true);
						}
					}
				}
				// Called on every response, so the caller always gets its own list back, changed
				// in place.
				callback.onUsersLoaded(users);
			}
		});
	}
}
