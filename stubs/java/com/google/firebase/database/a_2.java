package com.google.firebase.database;

/**
 * Stand-in for the realtime database's (obfuscated) ChildEventListener.
 */
public interface a_2 {
    void onChildAdded(b snapshot, String previousChildName);

    void onChildChanged(b snapshot, String previousChildName);
}
