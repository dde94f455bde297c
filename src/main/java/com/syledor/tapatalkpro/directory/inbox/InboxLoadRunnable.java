package com.syledor.tapatalkpro.directory.inbox;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the account's cached conversations, messages and chat rooms, latest first, as many as
 * the pages loaded so far, and shows them in the inbox.
 */
final class InboxLoadRunnable implements Runnable {
	private final InboxFragment fragment;

	InboxLoadRunnable(InboxFragment fragment) {
		this.fragment = fragment;
	}

	/** The shown rows: a chat room deleted by the user (hide status 1) or a deleted row is left out. */
	static List<CachedChatRoom> readRows(int limit) {
		List<CachedChatRoom> rows = new ArrayList<>();
		for (CachedChatRoom row : SubforumCache.getMessageDao().queryBuilder()
				.where(MessageDao.Properties.UserId.eq(String.valueOf(UserSession.getInstance().getUserId())),
						MessageDao.Properties.MsgType.in(0, 1, 2))
				.orderDesc(MessageDao.Properties.MsgTime).list()) {
			// Skipped rows do not count toward the limit, so a page holds up to limit shown rows
			// even with hidden ones among them.
			if (row.isDeleted() || (row.getMsgType() == 2 && row.getUserHide() == 1)) {
				continue;
			}
			if (row.getMsgType() == 2) {
				// the room itself lives in the chat store; a row whose room is gone is not shown
				row.setThread(DaoCore.fetchEntityWithEntityID(BThread.class, (Object) row.getForumId()));
				if (row.getThread() == null) {
					continue;
				}
			}
			// The check sits after the filters so only shown rows count; a limit of 0 returns no
			// rows.
			if (rows.size() == limit) {
				break;
			}
			rows.add(row);
		}
		return rows;
	}

	/** Puts the rows in the list; with none, and no load under way, the empty view shows. */
	static void show(InboxFragment fragment, List<CachedChatRoom> rows) {
		// A fragment no longer attached to an activity gets no update.
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.items.clear();
		fragment.items.addAll(rows);
		for (CachedChatRoom row : rows) {
			if (row.getMsgType() == 2) {
				// roomCache is added to, not cleared, so rooms from earlier loads stay in it.
				fragment.roomCache.put(row.getCacheKey(), row);
			}
		}
		fragment.adapter.notifyDataSetChanged();
		// The empty state is set even during a refresh; only the empty view waits for the refresh
		// to end.
		fragment.isEmptyState = rows.isEmpty();
		if (rows.isEmpty() && !fragment.isRefreshing) {
			fragment.showEmptyView();
		} else {
			fragment.hideEmptyView();
		}
	}

	@Override
	public void run() {
		// At least 20 rows; with pageOffset 60 the reload reads all 60, keeping the rows already
		// paged in.
		final List<CachedChatRoom> rows = readRows(Math.max(fragment.pageOffset, 20));
		// Rows are read on this worker thread and shown on the main thread through the handler.
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				show(fragment, rows);
			}
		});
	}
}
