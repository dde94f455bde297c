package com.syledor.tapatalkpro.chat.roommanage;

import com.syledor.tapatalkpro.cache.CachedChatRoom;

import java.util.HashMap;

/**
 * Gets the inbox rows (by room id) of the rooms that changed in a fetched room list; null when
 * the fetch failed.
 */
public interface RoomListFetchListener {
    /**
     * Check for null first. Null means the fetch failed, not that nothing changed.
     */
    void onRoomsFetched(HashMap<String, CachedChatRoom> rooms);
}
