/*
 * Sends follow requests for a user over HTTP and reports the outcome to a FollowCallback. The
 * callback is kept in a field that each request sets and handleFollowResponse reads, so a response
 * goes to whichever callback was stored last. A request is sent only when enough identifiers are
 * present and the network is available.
 */
package com.syledor.tapatalkpro.action.social;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.url.UrlBuilder;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.NetworkUtil;
import com.tapatalk.adkgamerscom.R;

public final class FollowAction {
    private Context appContext;
    FollowCallback callback;

    public FollowAction(Context context) {
	// The application context is preferred; the given context is kept only when
	// getApplicationContext returns null.
	this.appContext = context.getApplicationContext();
	if (null == appContext) {
	    appContext = context;
	}
    }

    // Passes the parsed follow response on to the callback
    void handleFollowResponse(Object response) {
	if (callback != null) {
	    // A response that NetworkResponse cannot parse is reported as a failure with an empty
	    // message.
	    NetworkResponse result = NetworkResponse.parse(response);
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

    public final void followUser(String feedUrl, UserBean bean, boolean isShowTapatalkPushDialog,
	    FollowCallback callback) {
	TapatalkTracker.getInstance().trackEvent("New Follow", TrackerType.ALL);
	// followUser clears the stored callback and passes its callback argument on to sendFollowRequest.
	this.callback = null;
	// Follows with state 0, the current session id and the social layer off, so sendFollowRequest
	// tracks its own event as "New Follow".
	sendFollowRequest(feedUrl, String.valueOf(bean.getFuid()), String.valueOf(bean.getAuid()),
		bean.getForumUsername(), 0, UserSession.getInstance().getSessionId(), false, callback);
    }

    public final void sendFollowRequest(String followInfoUrl, String fuid, String auid, String forumUserName,
	    int state, String sessionId, boolean isUseSocialLayer, FollowCallback callback) {
	if (isUseSocialLayer) {
	    TapatalkTracker.getInstance().trackEvent("New Auto_Follow", TrackerType.ALL);
	}
	else {
	    TapatalkTracker.getInstance().trackEvent("New Follow", TrackerType.ALL);
	}
	this.callback = callback;
	// A request needs either an auid, or both a follow URL and an fuid. With auid "" and fuid ""
	// nothing is sent and the callback is never called. When offline, only a toast is shown.
	if (!StringUtils.isEmpty(auid) || (!StringUtils.isEmpty(followInfoUrl) && !StringUtils.isEmpty(fuid))) {
	    String url = UrlBuilder.buildFollowUrl(appContext, followInfoUrl, fuid, auid, forumUserName, state,
		    sessionId, isUseSocialLayer);
	    if (NetworkUtil.isNetworkAvailable(appContext)) {
		HttpRequest request = new HttpRequest(appContext);
		request.get(url, new FollowRequestCallback(this));
	    }
	    else {
		Toast.makeText(appContext, appContext.getString(R.string.not_connection_error_string), Toast.LENGTH_LONG)
			.show();
	    }
	}
    }
}
