package com.google.firebase.database;

/**
 * Stand-in for the realtime database's DatabaseError (the in-process tree never cancels a listener).
 */
public class DatabaseError {
}
