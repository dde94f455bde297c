/*
 * Stores the fetched rooms as a room fetch does, attaches the pending new message to its room's
 * thread and saves it with UpdateMessageTask.
 */
package com.syledor.tapatalkpro.directory.inbox;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.chat.roommanage.RoomListFetchListener;

import java.util.HashMap;

/**
 * The room of a new chat message was unknown: once it is fetched, the message is put in its room
 * row.
 */
final class NewMessageRoomsCallback implements RoomListFetchListener {
	private final InboxFragment fragment;

	NewMessageRoomsCallback(InboxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRoomsFetched(HashMap<String, CachedChatRoom> rooms) {
		if (rooms == null || fragment.pendingMessage == null) {
			return;
		}
		RoomListCallback.store(fragment, rooms);
		BThread thread = fragment.pendingMessage.getThread();
		// The message's own thread id wins; without a thread, whichever key the map's iterator
		// yields first is used, or null for an empty map.
		String roomId = thread != null ? thread.getEntityID() : rooms.isEmpty() ? null : rooms.keySet().iterator().next();
		if (roomId != null) {
			// Reloads the thread from the store by its id.
			fragment.pendingMessage.setThread(DaoCore.fetchEntityWithEntityID(BThread.class, (Object) roomId));
		}
		new UpdateMessageTask(fragment).execute(fragment.pendingMessage);
	}
}
