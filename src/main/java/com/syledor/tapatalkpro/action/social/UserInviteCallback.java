/*
 * Answers an invite prompt for one forum user: inviting sends the invite message and then caches
 * the user, while declining only caches the user, so both answers leave the same record behind.
 */
package com.syledor.tapatalkpro.action.social;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.ChatInviteDialog;

/**
 * Invite prompt answer: invite sends the invite PM; either way the user is not asked about again.
 */
public class UserInviteCallback implements ChatInviteDialog.InviteCallback {

	private final ForumStatus forumStatus;
	private final Context context;
	private final UserBean userBean;

	public UserInviteCallback(ForumStatus forumStatus, Context context, UserBean userBean) {
		this.forumStatus = forumStatus;
		this.context = context;
		this.userBean = userBean;
	}

	@Override
	public void onInvite() {
		UserInviteHelper.sendInvitePmAdapter(context, forumStatus, userBean.getForumUsername());
		// The user is cached after the message is sent, by fuid and forum username.
		UserInviteHelper.cacheInvitedUser(context, forumStatus, userBean.getFuid(), userBean.getForumUsername());
	}

	@Override
	public void onNotNow() {
		UserInviteHelper.cacheInvitedUser(context, forumStatus, userBean.getFuid(), userBean.getForumUsername());
	}
}
