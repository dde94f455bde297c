package com.syledor.tapatalkpro.chat.roommanage;

import com.syledor.tapatalkpro.net.NetworkResponse;

/**
 * Gets a page of a room's members as the chat server sent it; null when the request failed.
 */
public interface PeopleListCallback {
    /**
     * A failed reply also arrives as null, so one null check covers both cases.
     */
    void onPeopleLoaded(NetworkResponse response);
}
