package com.syledor.tapatalkpro.forum;

import android.os.Bundle;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tools.base.BaseActivity;

import rx.Observable;
import rx.functions.Func1;

/**
 * A screen of one forum. The forum comes from the "tapatalkforum" extra or setForum(); its status
 * is the one ForumStatusManager holds for the forum, or for the "tapatalk_forum_id" extra.
 */
public class BaseForumActivity extends BaseActivity {
	private TapatalkForum tapatalkForum;

	public TapatalkForum getTapatalkForum() {
		// The extra is read only while no forum is held. A forum passed to setForum() is returned
		// instead.
		if (tapatalkForum == null) {
			tapatalkForum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
		}
		return tapatalkForum;
	}

	public void setForum(TapatalkForum forum) {
		tapatalkForum = forum;
	}

	/**
	 * Loads the forum's status (config and sign-in) into ForumStatusManager; emits the forum once
	 * getForumStatus() can return it.
	 */
	public Observable<TapatalkForum> fetchForum(TapatalkForum forum) {
		return ForumStatusManager.getInstance().loadForumStatus(this, forum)
				.map(new Func1<ForumStatus, TapatalkForum>() {
					@Override
					public TapatalkForum call(ForumStatus forumStatus) {
						// For a status that was already held, this is the forum stored with it,
						// which may not be the object passed in.
						return forumStatus.tapatalkForum;
					}
				});
	}

	/** The forum's loaded status, or null while it is not loaded. */
	public ForumStatus getForumStatus() {
		TapatalkForum forum = getTapatalkForum();
		// A forum with no id falls through to the id extra.
		if (forum != null && forum.getId() != null) {
			return ForumStatusManager.getInstance().getForumStatus(forum.getId());
		}
		Bundle extras = getIntent().getExtras();
		// Callers put the id as a number or as its text.
		Object forumId = extras == null ? null : extras.get("tapatalk_forum_id");
		if (forumId == null) {
			return null;
		}
		// Both 42 and "42" give 42. Text that is not a whole number throws NumberFormatException.
		return ForumStatusManager.getInstance().getForumStatus(Integer.parseInt(String.valueOf(forumId)));
	}
}
