package com.syledor.tapatalkpro.directory.inbox;

import android.app.Activity;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;

import org.greenrobot.eventbus.EventBus;

/**
 * Drops the cached inbox rows of this message type (2: chat rooms) whose room is no longer stored
 * on the device, then has the inbox shown again.
 */
final class ChatListTask implements Runnable {
	private final Activity activity;
	private final int msgType;

	ChatListTask(Activity activity, int msgType) {
		this.activity = activity;
		this.msgType = msgType;
	}

	@Override
	public void run() {
		for (CachedChatRoom row : SubforumCache.getMessageDao().queryBuilder()
				.where(MessageDao.Properties.UserId.eq(String.valueOf(UserSession.getInstance().getUserId())),
						MessageDao.Properties.MsgType.eq(msgType)).list()) {
			// The room id is held in the row's forum id; no chat thread with that id means the
			// room is gone from the device.
			if (DaoCore.fetchEntityWithEntityID(BThread.class, (Object) row.getForumId()) == null) {
				SubforumCache.getMessageDao().delete(row);
			}
		}
		// Posted after the deletions so a reload reads the cleaned cache; it is sent even when
		// nothing was deleted.
		EventBus.getDefault().post(new EventMessage("refresh_inbox"));
	}
}
