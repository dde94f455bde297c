/*
 * Sends a private message through a forum engine call and, when asked, shows a toast telling
 * whether it was sent or failed.
 */
package com.syledor.tapatalkpro.adapter.media.pm;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

/**
 * Sends a ready private message (create_message); with showResult it toasts whether it went.
 */
public class PmSendAdapter implements EngineResponseListener {

	private final Activity activity;
	private final ForumStatus forumStatus;
	private boolean showResult;

	public PmSendAdapter(Activity activity, ForumStatus forumStatus) {
		this.activity = activity;
		this.forumStatus = forumStatus;
	}

	public void send(ArrayList params, boolean showResult) {
		// One flag is shared by the whole object, so each reply uses the value set by the latest
		// send.
		this.showResult = showResult;
		new TapatalkEngine(this, forumStatus, activity).call("create_message", params);
	}

	@Override
	public void onEngineResponse(EngineResponse engineResponse) {
		// With showResult false the reply is dropped without any message.
		if (showResult) {
			Toast.makeText(activity, engineResponse.isSuccess() ? R.string.compose_pm_sent : R.string.compose_send_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
