/*
 * Invites forum users by private message and decides whether to offer an invite dialog. Both PM
 * senders build the same parameter list: a recipients array, subject bytes and content bytes taken
 * from string resources. Invited users are remembered in a cache file keyed by forum, invited user
 * and session user. cacheInvitedUser writes that file and sendTapatalkInvite reads it, so the two
 * file-name formats must stay identical.
 */
package com.syledor.tapatalkpro.action.social;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.action.forumpm.ForumPmSender;
import com.syledor.tapatalkpro.adapter.media.pm.PmSendAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheFileHelper;
import com.syledor.tapatalkpro.chat.ChatInviteDialog;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UserInviteHelper {

    
    /**
     * send invite PM
     */
    public static void sendInvitePmAdapter(final Context context, final ForumStatus forumStatus, final String username) {
	// The list order is recipients, subject, content, and recipients is an Object array holding
	// one username as bytes. context must be an Activity, because it is cast for PmSendAdapter.
	ArrayList<Object> array = new ArrayList<Object>();
	Object[] pmTo = new Object[1];
	pmTo[0] = username.getBytes();
	array.add(pmTo);
	byte[] pmSubject = context.getResources().getString(R.string.chat_search_user_invite_pm_title).getBytes();
	byte[] content = (context.getResources().getString(R.string.chat_search_user_invite_pm_message) + " http://invite.example/app").getBytes();
	array.add(pmSubject);
	array.add(content);
	PmSendAdapter adapter = new PmSendAdapter((Activity) context, forumStatus);
	adapter.send(array, false);
	TapatalkTracker.getInstance().trackEvent(" Invite PM", TrackerType.ALL);
    }
    /**
     * send invite PM
     */
    public static void sendForumInvitePm(final Context context, final ForumStatus forumStatus, final String username) {
	ArrayList<Object> array = new ArrayList<Object>();
	Object[] pmTo = new Object[1];
	pmTo[0] = username.getBytes();
	array.add(pmTo);
	byte[] pmSubject = context.getResources().getString(R.string.chat_search_user_invite_pm_title).getBytes();
	byte[] content = (context.getResources().getString(R.string.chat_search_user_invite_pm_message) + " http://invite.example/app").getBytes();
	array.add(pmSubject);
	array.add(content);
	// Uses the same parameters as sendInvitePmAdapter, sent through ForumPmSender instead; context
	// must again be an Activity.
	ForumPmSender sender = new ForumPmSender((Activity) context, forumStatus);
	sender.send(array);
	TapatalkTracker.getInstance().trackEvent(" Invite PM", TrackerType.ALL);
    }

    /**
     * Records the user in the invite cache if not already there.
     */
    public static void cacheInvitedUser(Context context, ForumStatus forumStatus, int fUid, String username) {

	String userId = String.valueOf(UserSession.getInstance().getUserId());
	// The name joins the forum id, fUid and the session user id with no separator, so forum 12,
	// fUid 34 and user 5 give invitecache12345.
	String cacheFileName = CacheFileHelper.getCacheDir(context) + "/invitecache" + forumStatus.getForumId() + fUid + userId;
	Object cache = CacheFileHelper.readObject(cacheFileName);
	boolean isExisted = false;
	List<UserBean> fuids = null;
	// Anything that is not a List, including an unreadable or missing file, is replaced by a new
	// empty list.
	if (null != cache && cache instanceof List) {
	    fuids = (List<UserBean>) cache;
	    for (UserBean userBean : fuids) {
		if (userBean.getFuid() == fUid) {
		    isExisted = true;
		    break;
		}
	    }
	} else {
	    fuids = new ArrayList<UserBean>();
	}
	// The file is rewritten only when the fuid is new, and the new user is marked as not a
	// Tapatalk user.
	if (!isExisted) {
	    UserBean userBean = new UserBean();
	    userBean.setFuid(fUid);
	    userBean.setIsTapaUser(false);
	    userBean.setForumUsername(username);
	    fuids.add(userBean);
	    CacheFileHelper.writeObject(cacheFileName, fuids);
	}
    }

    /**
     * Shows the invite dialog for a forum user who is neither cached nor already invited.
     */
    public static void sendTapatalkInvite(final Context context, final ForumStatus forumStatus, final String fUid, final String username) {
	// Nothing happens unless the forum allows invites and ThemeSettings.isBlocked is false for
	// this context.
	if (forumStatus.isTtInvite() && !ThemeSettings.isBlocked(context)) {
	    // Any exception in this block is printed and swallowed.
	    try {
		int fuidNumber = StringUtils.parseInt(fUid);
		// This name must match the one built in cacheInvitedUser, or cached users would be offered
		// the dialog again.
		String cacheFileName = CacheFileHelper.getCacheDir(context) + "/invitecache" + forumStatus.getForumId() + fuidNumber + UserSession.getInstance().getUserId();
		Object cache = CacheFileHelper.readObject(cacheFileName);
		boolean isCacheFail = true;
		if (null != cache && cache instanceof List) {
		    for (UserBean userbean : (List<UserBean>) cache) {
			if (null != userbean) {
			    if (fuidNumber == userbean.getFuid()) {
				isCacheFail = false;
				break;
			    }
			}
		    }
		}
		// The dialog appears only when the fuid is absent from the cache, FollowTrackAction does
		// not report it as invited, and the forum allows sending PMs.
		if (isCacheFail && !FollowTrackAction.isInvited(context, forumStatus, StringUtils.parseInt(fUid))) {
		    if (forumStatus.isCanSendPm()) {
			UserBean userBean = new UserBean();
			userBean.setForumUsername(username);
			userBean.setForumUserDisplayName(username);
			userBean.setFuid(StringUtils.parseInt(fUid));
			ChatInviteDialog chatInviteDialog = new ChatInviteDialog(context, forumStatus, userBean);
			chatInviteDialog.showInviteDialog(new UserInviteCallback(forumStatus, context, userBean));
		    }
		}

	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }
}
