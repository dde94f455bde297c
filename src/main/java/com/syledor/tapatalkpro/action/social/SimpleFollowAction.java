/*
 * Sends follow and unfollow requests with fewer parameters and reports the parsed result to a
 * SimpleFollowCallback. That callback is stored in a field, which each call overwrites and
 * handleFollowResponse reads.
 */
package com.syledor.tapatalkpro.action.social;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.url.UrlBuilder;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.NetworkUtil;
import com.tapatalk.adkgamerscom.R;

public final class SimpleFollowAction {
    private Context appContext;
    SimpleFollowCallback callback;

    public SimpleFollowAction(Context context) {
	this.appContext = context.getApplicationContext();
	if (null == appContext) {
	    appContext = context;
	}
    }

    // Passes the parsed follow response on to the callback
    void handleFollowResponse(Object response) {
	if (callback != null) {
	    NetworkResponse result = NetworkResponse.parse(response);
	    // A response that cannot be parsed is reported as a failure with an empty message.
	    if (result == null) {
		callback.onFollowResult(false, "");
	    }
	    else {
		boolean success = result.isSuccess();
		String message = result.getMessage();
		callback.onFollowResult(success, message);
	    }
	}
    }

    public final void followUser(String feedUrl, String fuid, String auid, SimpleFollowCallback callback) {

	this.callback = callback;
	// A request needs either an auid alone, or a feed URL together with an fuid. Otherwise nothing
	// is sent and the callback is not called. When offline, only a toast is shown.
	if (!StringUtils.isEmpty(auid) || (!StringUtils.isEmpty(feedUrl) && !StringUtils.isEmpty(fuid))) {

	    String url = UrlBuilder.buildSimpleFollowUrl(appContext, feedUrl, fuid, auid);
	    if (NetworkUtil.isNetworkAvailable(appContext)) {
		HttpRequest request = new HttpRequest(appContext);
		request.get(url, new SimpleFollowRequestCallback(this));
	    }
	    else {
		Toast.makeText(appContext, appContext.getString(R.string.not_connection_error_string), Toast.LENGTH_LONG)
			.show();
	    }
	}
    }

    /** Unfollows a forum user (forum id, forum user id) or an account (auid). */
    public final void unfollow(String fid, String fuid, String auid, SimpleFollowCallback callback) {
	this.callback = callback;
	// Unlike followUser, there is no identifier check here. When offline, nothing is sent, no
	// toast appears and the callback is not called.
	if (NetworkUtil.isNetworkAvailable(appContext)) {
	    new HttpRequest(appContext).get(UrlBuilder.buildFollowUserUrl(appContext, fid, fuid, auid),
		    new SimpleFollowRequestCallback(this));
	}
    }

}
