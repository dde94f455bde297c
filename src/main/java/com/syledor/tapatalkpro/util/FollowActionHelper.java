package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Follows a forum from a card, a search result or a profile: the directory takes it, then the forum is kept
 * among the followed forums of this device.
 */
public class FollowActionHelper {

	private final Activity activity;
	private String trackFrom;
	/**
	 * Progress shows unless turned off.
	 */
	private boolean showDialog = true;

	public FollowActionHelper(Activity activity) {
		this.activity = activity;
	}

	/** Where the follow was asked from, for the tracker. */
	public void setTrackFrom(String trackFrom) {
		this.trackFrom = trackFrom;
	}

	/** Whether a progress dialog shows while the directory answers. */
	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public void logEvent(String event, String category, String label, int value) {
		TapatalkTracker.logEvent(event, category, label, value);
	}

	/** Emits true once the forum is followed, false when the directory refused (its message is toasted). */
	public Observable<Boolean> follow(final TapatalkForum forum) {
		// BUFFER holds the single value until the subscriber requests it.
		return Observable.create(new Action1<Emitter<Boolean>>() {
			@Override
			public void call(final Emitter<Boolean> emitter) {
				// Runs on every subscription, so each subscriber tracks and sends its own request.
				TapatalkTracker.trackEvent("Follow Forum", trackFrom);
				HashMap<String, String> params = new HashMap<>();
				params.put("fid", String.valueOf(forum.getId()));
				HttpRequest request = new HttpRequest(activity);
				request.setShowProgress(showDialog);
				request.post(UrlBuilder.buildDirectoryUrl(activity, "/api/forum/follow"), params, new ResponseCallback() {
					@Override
					public void onResponse(Object response) {
						NetworkResponse reply = NetworkResponse.parse(response);
						// A reply that fails to parse counts as a refusal.
						boolean followed = reply != null && reply.isSuccess();
						if (followed) {
							// The forum is kept on this device only after the directory confirms
							// the follow.
							new ForumManager().addForum(activity, forum);
						} else if (reply != null && !StringUtils.isEmpty(reply.getMessage())) {
							Toast.makeText(activity, reply.getMessage(), Toast.LENGTH_SHORT).show();
						}
						// Always one value, then completion, whether followed or refused.
						emitter.onNext(followed);
						emitter.onCompleted();
					}
				});
			}
		}, Emitter.BackpressureMode.BUFFER);
	}

	/** A tap on the button of a forum not followed yet follows it; the button then shows the outcome. */
	public View.OnClickListener getFollowClickListener(final TapatalkForum forum, final FollowButton button) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When button.isIn() is true, the tap does nothing and no request goes out.
				if (button.isIn()) {
					return;
				}
				follow(forum).subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean followed) {
						// The button gets the result either way, true or false.
						button.setFollow(followed);
					}
				});
			}
		};
	}
}
