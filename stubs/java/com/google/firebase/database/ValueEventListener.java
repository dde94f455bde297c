package com.google.firebase.database;

/**
 * Stand-in for the realtime database's ValueEventListener.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
