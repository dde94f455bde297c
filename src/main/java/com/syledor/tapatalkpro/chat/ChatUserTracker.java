package com.syledor.tapatalkpro.chat;

import android.app.Activity;

import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.util.ArrayList;

/**
 * Tracks the user searches made while picking people for a chat room.
 */
public class ChatUserTracker {
    private ArrayList<String> existIds = new ArrayList<>();

    public ChatUserTracker(Activity activity) {
    }

    /** The ids already in the room, reported with each search. */
    public void setExistIds(ArrayList<String> existIds) {
        // Held by reference, so later changes to the caller's list show in the count.
        this.existIds = existIds;
    }

    public void search(String query) {
        // An empty query is not tracked. The event carries the room's id count, not the query.
        if (!query.isEmpty()) {
            TapatalkTracker.trackEvent("Chat Add People Search", "Members", existIds.size());
        }
    }
}
