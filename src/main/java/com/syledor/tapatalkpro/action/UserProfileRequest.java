/*
 * Loads user profile data through two channels. HTTP GETs to the profile API are parsed by
 * parseResponse, which branches on requestType, 5 for a public profile and 2 for a follow action.
 * Forum engine calls for a user's topics and replies come back through onEngineResponse, which
 * branches on the method name. Each load method stores the callback, which is then cast to the
 * interface that branch expects. Because callback and requestType are per-instance fields, one
 * instance should carry one request at a time.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.PublicProfilesForum;
import com.syledor.tapatalkpro.bean.PublicProfilesForumAccount;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserTopicsResult;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.url.ApiUrlHelper;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.net.ResponseParser;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfileRequest implements EngineResponseListener
{
	private ForumStatus forumStatus;

	Context context;
	private TapatalkEngine engine;
	/**
	 * Set to 5 by loadPublicProfile and 2 by loadFollowStatus; the engine loads leave it
	 * unchanged, since their replies are routed by method name instead.
	 */
	int requestType = 0;
	UserProfileCallback callback;
	private String pendingUserName;

	/**
	 * This constructor leaves forumStatus and engine null, so only the HTTP loads can be used with
	 * it.
	 */
	public UserProfileRequest(Activity context)
	{
		this.context = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;

	}

	public UserProfileRequest(Context context, ForumStatus forumStatus)
	{
		this.context = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		this.forumStatus = forumStatus;
		engine = new TapatalkEngine(this, this.forumStatus, this.context);
	}

	// Handles the JSON result of an HTTP request according to the current request type
	static void parseResponse(UserProfileRequest request, JSONObject object)
	{
		// A null reply reaches no callback for any request type.
		if (object == null)
		{
			if (request.requestType == 4)
			{
				ProfilesCheckFollowBean followBean = new ProfilesCheckFollowBean();
				followBean.setTarget_au_id("");
				followBean.setAvatar("");
				followBean.setIs_following(false);
				followBean.setTid(false);
				followBean.setDisplay_name("");
			}
		}
		else
		{
			try
			{
				// getBoolean and getString throw when status or description is missing; that jumps
				// to the catch below and no callback runs.
				boolean status = object.getBoolean("status");
				String description = object.getString("description");
				// A blank description becomes "".
				if (description == null || description.trim().length() == 0)
				{
					description = "";
				}
				// Types 1 and 3 parse the status and then call nothing.
				if (request.requestType != 1)
				{
					if (request.requestType == 2)
					{
						((FollowActionCallback) request.callback).onFollowResult(
								status, description);
					}
					else if (request.requestType != 3)
					{
						if (request.requestType == 4)
						{
							JSONObject data = object.getJSONObject("data");
							ProfilesCheckFollowBean followBean = new ProfilesCheckFollowBean();
							if (data != null)
							{
								ResponseParser parser = new ResponseParser(data);
								if (data.has("is_following"))
								{
									followBean.setIs_following(parser
											.optBoolean("is_following"));
								}
								if (data.has("target_au_id"))
								{
									String targetAuId = parser.optString(
											"target_au_id", "");
									// Only a non-blank id other than "0" sets the tid flag and the
									// target id.
									if (targetAuId != null
											&& !targetAuId.equals("0")
											&& targetAuId.trim().length() > 0)
									{
										followBean.setTid(true);
										followBean.setTarget_au_id(targetAuId);
									}
								}
								if (data.has("avatar"))
								{
									followBean.setAvatar(parser.optString(
											"avatar", ""));
								}
								if (data.has("display_name"))
								{
									followBean.setDisplay_name(parser.optString(
											"display_name", ""));
								}
								if (data.has("following_count"))
								{
									followBean.setFollowings(parser
											.optInt("following_count"));
								}
								if (data.has("follower_count"))
								{
									followBean.setFollowers(parser
											.optInt("follower_count"));
								}
							}
						}
						else if (request.requestType == 5)
						{
							JSONObject data = object.getJSONObject("data");
							// The public profile parser is built before the null check on data.
							ResponseParser parser = new ResponseParser(data);
							if (data != null)
							{
								PublicProfilesBean profilesBean = new PublicProfilesBean();
								if (data.has("avatar"))
								{
									profilesBean.setAvatar(parser.optString(
											"avatar", ""));
								}
								if (data.has("display_name"))
								{
									profilesBean.setDisplayName(parser.optString(
											"display_name", ""));
								}
								if (data.has("following_count"))
								{
									profilesBean.setFollowingCount(parser
											.optInt("following_count"));
								}
								if (data.has("follower_count"))
								{
									profilesBean.setFollowerCount(parser
											.optInt("follower_count"));
								}
								if (data.has("post_count"))
								{
									profilesBean.setPostCount(parser
											.optInt("post_count"));
								}
								if (data.has("username"))
								{
									profilesBean.setUserName(parser.optString(
											"username", ""));
								}
								// Absent keys get defaults: profile enabled true, vip "0", blocked
								// and blocking false.
								if (data.has("public_profile_enabled"))
								{
									profilesBean.setPublicProfilesEnable(parser
											.optBoolean("public_profile_enabled"));
								}
								else
								{
									profilesBean.setPublicProfilesEnable(true);
								}
								if (data.has("vip"))
								{
									profilesBean.setVip(parser.optString("vip", ""));
								}
								else
								{
									profilesBean.setVip("0");
								}
								if (data.has("blocked"))
								{
									profilesBean.setIsBlocked(parser
											.optBoolean("blocked"));
								}
								else
								{
									profilesBean.setIsBlocked(false);
								}
								if (data.has("blocking"))
								{
									profilesBean.setIsBlocking(parser
											.optBoolean("blocking"));
								}
								else
								{
									profilesBean.setIsBlocking(false);
								}
								// These three flags are read without a presence check, so the
								// parser's defaults apply when the keys are missing.
								profilesBean.setIsFollowing(parser
										.optBoolean("is_following"));
								profilesBean.chatStatus = parser
										.optBoolean("chat_status");
								profilesBean.isChatable = parser
										.optBoolean("is_chatable");
								// The same forums array is parsed twice: into PublicProfilesForum
								// entries here, and into TapatalkForum objects in the next block.
								if (data.has("forums"))
								{
									JSONArray array = parser.optJSONArray("forums");
									if (array != null)
									{
										List<PublicProfilesForum> forums = new ArrayList<PublicProfilesForum>();
										for (int i = 0; i < array.length(); i++)
										{
											PublicProfilesForum forum = new PublicProfilesForum();
											JSONObject forumObject = array
													.getJSONObject(i);
											ResponseParser forumParser = new ResponseParser(
													forumObject);
											if (forumObject.has("id"))
											{
												forum.setId(forumParser
														.optString("id", ""));
											}
											if (forumObject.has("logo"))
											{
												forum.setLogo(forumParser
														.optString("logo", ""));
											}
											if (forumObject.has("url"))
											{
												forum.setUrl(forumParser
														.optString("url", ""));
											}
											if (forumObject.has("name"))
											{
												forum.setName(forumParser
														.optString("name", ""));
											}
											if (forumObject.has("description"))
											{
												forum.setDescription(forumParser
														.optString("description", ""));
											}
											if (forumObject.has("followers"))
											{
												forum.setFollowers(forumParser
														.optInt("followers"));
											}
											if (forumObject.has("site_type"))
											{
												forum.setSiteType(forumParser
														.optInt("site_type"));
											}
											forums.add(forum);
										}
										profilesBean.setPublicProfilesForumses(forums);
									}
								}
								if (data.has("forums"))
								{
									JSONArray array = parser.optJSONArray("forums");
									if (array != null)
									{
										List<TapatalkForum> forums = new ArrayList<TapatalkForum>();
										for (int i = 0; i < array.length(); i++)
										{
											forums.add(TapatalkForum.getForum(array
													.getJSONObject(i)));
										}
										profilesBean.setTapatalkForums(forums);
									}
								}
								if (data.has("tags"))
								{
									JSONArray array = parser.optJSONArray("tags");
									if (array != null)
									{
										List<InterestTag> tags = new ArrayList<InterestTag>();
										for (int i = 0; i < array.length(); i++)
										{
											tags.add(InterestTag.getTag(array
													.getJSONObject(i)));
										}
										profilesBean.setInterestTags(tags);
									}
								}
								// Accounts are parsed after the forums because each account's
								// forum name is looked up in the list built above.
								if (data.has("accounts"))
								{
									JSONArray array = parser.optJSONArray("accounts");
									if (array != null)
									{
										List<PublicProfilesForumAccount> accounts = new ArrayList<PublicProfilesForumAccount>();
										for (int i = 0; i < array.length(); i++)
										{
											PublicProfilesForumAccount account = new PublicProfilesForumAccount();
											JSONObject accountObject = array
													.getJSONObject(i);
											ResponseParser accountParser = new ResponseParser(
													accountObject);
											if (accountObject.has("fid"))
											{
												account.setFid(accountParser
														.optString("fid", ""));
											}
											if (accountObject.has("uid"))
											{
												String uid = accountParser
														.optString("uid", "");
												// accounts without a valid user id are skipped
												if (uid == null || "0".equals(uid)
														|| uid.trim().length() == 0)
												{
													continue;
												}
												account.setUid(accountParser
														.optString("uid", ""));
											}
											if (accountObject.has("display_name"))
											{
												account.setDisplayName(accountParser
														.optString("display_name", ""));
											}
											if (accountObject.has("fid"))
											{
												String fid = accountParser
														.optString("fid", "");
												account.setFid(fid);
												List<PublicProfilesForum> profileForums = profilesBean
														.getPublicProfilesForumses();
												String forumName = "";
												// Linear search by forum id; with no match the forum
												// name stays "".
												for (int j = 0; j < profileForums
														.size(); j++)
												{
													if (fid.equals(profileForums
															.get(j).getId()))
													{
														forumName = profileForums
																.get(j).getName();
														break;
													}
												}
												account.setForumName(forumName);
											}
											if (accountObject.has("au_id"))
											{
												account.setAuid(accountParser
														.optString("au_id", ""));
											}
											if (accountObject.has("username"))
											{
												account.setUsername(accountParser
														.optString("username", ""));
											}
											if (accountObject.has("avatar"))
											{
												account.setAvatar(accountParser
														.optString("avatar", ""));
											}
											// Reached with a null or "0" uid only when the account
											// had no uid key, and then the username is replaced by
											// the guest label.
											if (account.getUid() == null
													|| "0".equals(account.getUid()))
											{
												account.setUsername(request.context
														.getString(R.string.fav_guest_label));
											}
											// A missing status counts as 1. Status 2 sets identity
											// 1, status 3 sets identity 2, and any other value
											// leaves the identity unset.
											switch (accountParser.optInt("status", 1))
											{
											case 2:
												account.setUserIdentity(1);
												break;
											case 3:
												account.setUserIdentity(2);
												break;
											default:
												break;
											}
											accounts.add(account);
										}
										profilesBean
												.setPublicProfilesForumAccounts(accounts);
									}
								}
								((PublicProfileCallback) request.callback)
										.onPublicProfileLoaded(status,
												description, profilesBean);
							}
						}
					}
				}
			}
			catch (JSONException e)
			{
				// Malformed JSON is only logged; the caller's callback is never invoked.
				e.printStackTrace();
			}
		}
	}

	private void requestUrl(String url)
	{
		// When offline a toast is shown and the request is dropped without calling the callback.
		if (!NetworkUtil.isNetworkAvailable(context))
		{
			Toast.makeText(context,
					context.getString(R.string.not_connection_error_string),
					Toast.LENGTH_LONG).show();
			return;
		}

		HttpRequest httpRequest = new HttpRequest(context);
		httpRequest.get(url, new ResponseCallback()
		{
			@Override
			public void onResponse(Object response)
			{
				parseResponse(UserProfileRequest.this, (JSONObject) response);
			}
		});
	}

	public void loadPublicProfile(int targetAuId, PublicProfileCallback callback)
	{
		this.callback = callback;
		requestType = 5;
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(ApiUrlHelper.buildUrl(context,
				"https://apis.forumhub.example/api/user/public_profile"));
		// The target id is appended with '&', as a further query parameter after whatever buildUrl
		// returns.
		urlBuilder.append("&target_au_id=").append(targetAuId);
		requestUrl(urlBuilder.toString());
	}

	/**
	 * The caller supplies the complete url; its JSON reply is handled as request type 2.
	 */
	public void loadFollowStatus(String url, FollowActionCallback callback)
	{
		this.callback = callback;
		requestType = 2;
		requestUrl(url);
	}

	public void loadUserTopics(String userName, String userId, ActionCallBack callback)
	{
		this.callback = callback;
		ArrayList<Object> params = new ArrayList<Object>();
		// The username goes as UTF-8 bytes and the user id as a string, each only when non-empty;
		// with both empty the call is made with no parameters.
		if (userName != null && !userName.equals(""))
			try
			{
				byte[] idBuffer = userName.getBytes("UTF-8");
				params.add(idBuffer);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		if (userId != null && !userId.equals(""))
		{
			params.add(userId);
		}
		// The result comes back asynchronously through onEngineResponse under the method name
		// get_user_topic.
		engine.call("get_user_topic", params);
	}

	public void loadUserReplies(String userName, String userId, ActionCallBack callback)
	{
		this.pendingUserName = userName;
		this.callback = callback;
		ArrayList<Object> params = new ArrayList<Object>();
		if (userName != null && !userName.equals(""))
			try
			{
				byte[] idBuffer = userName.getBytes("UTF-8");
				params.add(idBuffer);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		if (userId != null && !userId.equals(""))
		{
			params.add(userId);
		}
		engine.call("get_user_reply_post", params);

	}

	@Override
	public void onEngineResponse(EngineResponse response)
	{
		// Replies of any other method are ignored.
		String method = response.getMethod();
		if (method.equals("get_user_topic"))
		{
			List<Topic> topics = new ArrayList<Topic>();
			UserTopicsResult topicsList = new UserTopicsResult();
			topicsList.setSuccess(response.isSuccess());
			Object obj = response.getResponse();
			// A non-array reply gives an empty topic list; success still comes from the engine
			// response flag.
			if (obj instanceof Object[])
			{
				int i = 0;
				Object[] objs = (Object[]) response.getResponse();
				for (; i < objs.length; i++)
				{
					// Each element is taken to be a map and parsed into a Topic with no extra
					// context object.
					HashMap<String, Object> map = (HashMap<String, Object>) objs[i];
					topics.add(TopicParser.parse(map, null, this.context,
							this.forumStatus));
				}
			}
			topicsList.setTopics(topics);
			((ActionCallBack) this.callback).callBack(topicsList.isSuccess() ? ReturnStatus.SUCCESS : ReturnStatus.FAIL, topicsList.getTopics());
		}
		else if (method.equals("get_user_reply_post"))
		{
			List<Topic> topics = new ArrayList<Topic>();
			UserTopicsResult topicsList = new UserTopicsResult();
			topicsList.setSuccess(response.isSuccess());
			Object obj = response.getResponse();
			if (obj instanceof Object[])
			{
				int i = 0;
				Object[] objs = (Object[]) response.getResponse();
				for (; i < objs.length; i++)
				{
					HashMap<String, Object> map = (HashMap<String, Object>) objs[i];
					topics.add(TopicParser.parse(map, null, this.context,
							this.forumStatus));
				}
			}
			topicsList.setTopics(topics);
			((ActionCallBack) this.callback).callBack(topicsList.isSuccess() ? ReturnStatus.SUCCESS : ReturnStatus.FAIL, topicsList.getTopics());
		}

	}

	@Override
	public boolean isCancelled()
	{
		// Replies are never treated as cancelled, and the loading flag is always false because
		// setLoading ignores its argument.
		return false;
	}

	@Override
	public void setLoading(boolean isLoading)
	{
	}

	@Override
	public boolean isLoading()
	{
		return false;
	}
}
