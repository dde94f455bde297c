/*
 * Loads a window of posts in a thread and marks topics as read, through a TapatalkEngine that
 * reports back to this object. This object is the engine's listener, and its loading flag is what
 * the engine reads and writes. onEngineResponse does not look at which call it belongs to. Any
 * successful reply shows the mark-read toast while showToast is set, and showToast keeps the value
 * from the last markTopicRead call.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class ThreadReadLoader implements EngineResponseListener
{
	private ForumStatus forumStatus;
	private Activity activity;
	private TapatalkEngine engine;
	private boolean isLoading;
	/**
	 * Starts true and is changed only by markTopicRead, so it also applies to replies of later
	 * get_thread calls.
	 */
	private boolean showToast = true;

	public ThreadReadLoader(Activity context, ForumStatus forumStatus)
	{
		this.activity = context;
		this.forumStatus = forumStatus;
		// The engine is created once, with this object as listener, and is reused for every call.
		engine = new TapatalkEngine(this, this.forumStatus, this.activity);
	}

	@Override
	public void onEngineResponse(EngineResponse engineResponse)
	{
		if (engineResponse.isSuccess() && showToast)
		{
			Toast.makeText(activity,
                    activity.getString(R.string.mark_read_topic_message),
                    Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void setLoading(boolean isLoading)
	{
		this.isLoading = isLoading;

	}

	@Override
	public boolean isCancelled()
	{
		// Requests from this loader are never reported as cancelled.
		return false;
	}

	@Override
	public boolean isLoading()
	{
		return this.isLoading;
	}

	public void loadThread(String topicId, int postPerPage)
	{
		// Clears the flag before each call so the engine starts from a non-loading state.
		isLoading = false;
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(topicId);
		int start = 0, end = postPerPage;

		// Up to 20 posts per page, the range is 0 to postPerPage; above that it ends just past
		// postPerPage and starts 20 earlier. For example, 30 gives start 10 and end 31.
		if (postPerPage > 20)
		{
			start = (postPerPage - 20);
			end = (postPerPage + 1);
		}

		params.add(start);
		params.add(end);
		// An extra true parameter is added only for forums that support BBCode.
		if (forumStatus.isSupportBBCode())
		{
			params.add(true);
		}
		engine.call("get_thread", params);
	}

	public void markTopicRead(String topicId)
	{
		markTopicRead(topicId, true);
	}

	public void markTopicRead(String topicId, boolean showtoast)
	{
		this.showToast = showtoast;
		isLoading = false;
		ArrayList<Object> params = new ArrayList<Object>();
		// The topic id is sent inside a one-element String array.
		String[] str = { topicId };
		params.add(str);
		engine.call("mark_topic_read", params);
	}
}
