/*
 * Signs a user in to the Tapatalk ID service, either with a Google or Facebook OAuth token or with
 * a username or email and password. Each entry point stores the callback, builds POST parameters
 * on top of the HttpClientFactory base set and sends them. Token sign-in is sent as an avatar
 * upload when an avatar is needed, otherwise as a plain POST. Every reply goes through
 * handleResponse, which parses it and hands the result, or null, to the stored callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.HttpClientFactory;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.tapatalk.adkgamerscom.R;

import java.util.HashMap;

public final class TapatalkIdSignIn
{
	private Context context;

	/**
	 * Replaced on each sign-in call; a reply is delivered to whatever callback was stored last.
	 */
	SignInCallback callback;

	public TapatalkIdSignIn(Context context)
	{
		this.context = context;
	}

	// Parses the server result and passes it to the callback
	static void handleResponse(TapatalkIdSignIn signIn, Object result)
	{
		// The result is forwarded in both branches, so the callback receives null when parsing
		// yields nothing and must handle that itself.
		NetworkResponse response = NetworkResponse.parse(result);
		if (response == null)
		{
			signIn.callback.onResult(null);
		}
		else
		{
			signIn.callback.onResult(response);
		}
	}

	public void signInWithProvider(TapatalkIdSignHelper.TIDSignActionType type,
			String oauthToken, String email, String username, Uri avatarUri,
			boolean isNeedDefaultAvatar, SignInCallback callback)
	{
		this.callback = callback;

		String api = null;
		// Only the Google and Facebook connect types pick an endpoint; any other type returns at
		// once and the callback is never called.
		if (TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT.equals(type))
		{
			api = "https://sso.forumhub.example/v2/google/connect";
		}
		else if (TapatalkIdSignHelper.TIDSignActionType.FACEBOOK_CONNECT
				.equals(type))
		{
			api = "https://sso.forumhub.example/v2/facebook/connect";
		}
		else
		{
			return;
		}

		final HttpClientFactory httpClientFactory = HttpClientFactory.getInstance(context);
		// The base parameters depend on the session: authorized parameters when a user is already
		// logged in, basic ones otherwise.
		HashMap<String, Object> postParams = (UserSession.getInstance()
				.isLoggedIn() ? httpClientFactory.authorizedParams()
				: httpClientFactory.basicParams()).toMap();
		postParams.put("oauth_token", oauthToken);

		// Email and username are optional and are added only when non-empty.
		if (!StringUtils.isEmpty(email))
		{
			postParams.put("email", email);
		}
		if (!StringUtils.isEmpty(username))
		{
			postParams.put("username", username);
		}

		// Onboarding choices for subforums, tags and followees are sent with the sign-in whenever
		// they are non-empty.
		final String selectedForums = OnboardingHelper.getSelectedSubforums();
		if (!StringUtils.isEmpty(selectedForums))
		{
			postParams.put("subforums", selectedForums);
		}

		final String selectedTags = OnboardingHelper.getSelectedTags();
		if (!StringUtils.isEmpty(selectedTags))
		{
			postParams.put("tags", selectedTags);
		}

		final String adToken = "";
		if (!StringUtils.isEmpty(adToken))
		{
			postParams.put("wom_token", adToken);
		}

		final String selectedFriends = OnboardingHelper.getSelectedFollowees();
		if (!StringUtils.isEmpty(selectedFriends))
		{
			postParams.put("followees", selectedFriends);
		}

		// Default-avatar upload takes precedence over a chosen avatar, and a chosen avatar over a
		// plain POST; each branch returns, so exactly one request is sent.
		if (isNeedDefaultAvatar)
		{
			// The default avatar drawable is uploaded together with the sign-in parameters to the
			// same endpoint.
			AvatarUploader.getInstance().uploadDefaultAvatar(context, api,
					postParams, R.drawable.default_avatar,
					new UploadCallback()
					{
						@Override
						public void onResult(String response)
						{
							handleResponse(TapatalkIdSignIn.this, response);
						}
					});
			return;
		}

		// With a chosen avatar the sign-in parameters travel with that image upload instead of a
		// separate POST.
		if (!StringUtils.isEmpty(avatarUri))
		{
			AvatarUploader.getInstance().uploadAvatar(context, api, postParams,
					avatarUri, new UploadCallback()
					{
						@Override
						public void onResult(String response)
						{
							handleResponse(TapatalkIdSignIn.this, response);
						}
					});
			return;
		}
		else
		{
			HttpRequest request = new HttpRequest(context);
			request.setAuthRequest(true);
			request.post(api, postParams, new ResponseCallback()
			{
				@Override
				public void onResponse(Object response)
				{
					handleResponse(TapatalkIdSignIn.this, response);
				}
			});
		}

	}

	public void signInWithPassword(String username, String email, String password,
			SignInCallback callback)
	{
		this.callback = callback;

		HttpClientFactory factory = HttpClientFactory.getInstance(context);
		// Password sign-in always starts from the basic parameters, whether or not a session is
		// logged in.
		HashMap<String, Object> postParams = factory.basicParams().toMap();

		if (!StringUtils.isEmpty(username))
		{
			postParams.put("username", username);
		}
		if (!StringUtils.isEmpty(email))
		{
			postParams.put("email", email);
		}
		// The password is sent only as the value returned by StringUtils.hashPassword.
		postParams.put("password", StringUtils.hashPassword(password));
		HttpRequest request = new HttpRequest(context);
		request.setAuthRequest(true);
		request.post("https://sso.forumhub.example/v2/signin",
				postParams, new ResponseCallback()
				{
					@Override
					public void onResponse(Object response)
					{
						handleResponse(TapatalkIdSignIn.this, response);
					}
				});
	}
}
