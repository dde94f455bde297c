package com.syledor.tapatalkpro.chat.roommanage;

import com.syledor.tapatalkpro.cache.CachedChatRoom;

import java.util.HashMap;

/**
 * Gets the changed inbox rows (by room id) of a room list loaded by ChatRoomListProcessor's
 * fetchRoomListByMethod; null when the load failed.
 */
public interface RoomListLoadListener {
    /**
     * Test for null before reading the map. Null is a failed load, not an unchanged list.
     */
    void onRoomsLoaded(HashMap<String, CachedChatRoom> rooms);
}
