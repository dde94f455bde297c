package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.roommanage.RoomListFetchListener;
import com.syledor.tapatalkpro.util.PrefsUtil;

import java.util.HashMap;

/**
 * Stores the fetched chat rooms as inbox rows and shows the inbox again.
 */
final class RoomListCallback implements RoomListFetchListener {
	private final InboxFragment fragment;

	RoomListCallback(InboxFragment fragment) {
		this.fragment = fragment;
	}

	/** Keeps the rooms in the inbox's cache and the store. */
	static void store(InboxFragment fragment, HashMap<String, CachedChatRoom> rooms) {
		// Each room goes to the store and to the cache under its key; a later room with the same
		// key replaces the earlier one.
		for (CachedChatRoom room : rooms.values()) {
			SubforumCache.getMessageDao().insertOrReplace(room);
			fragment.roomCache.put(room.getCacheKey(), room);
		}
	}

	@Override
	public void onRoomsFetched(HashMap<String, CachedChatRoom> rooms) {
		// Cleared before the checks, so a null result or a detached fragment still lets the next
		// fetch start.
		fragment.isFetchingChats = false;
		if (rooms == null || fragment.activity == null) {
			return;
		}
		// The refresh time is stamped only when rooms came and an activity is there.
		PrefsUtil.getPrefs(fragment.activity).edit().putLong(PrefsUtil.CHAT_LAST_REFRESH, System.currentTimeMillis()).apply();
		store(fragment, rooms);
		fragment.loadInbox();
	}
}
