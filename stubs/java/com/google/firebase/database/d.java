package com.google.firebase.database;

import java.util.ArrayList;
import java.util.AbstractMap;
import java.util.List;

/**
 * Stand-in for the realtime database's (obfuscated) DatabaseReference: a path of the in-process
 * tree; ".info/connected" is always true.
 */
public class d extends Query {

    d(List<String> path) {
        super(path, null);
    }

    /** child. */
    public d a(String child) {
        return new d(Tree.child(path, child));
    }

    /** addValueEventListener: called now with the value, then on each change under the path. */
    public ValueEventListener a(final ValueEventListener listener) {
        final List<Runnable> calls = new ArrayList<>();
        synchronized (Tree.class) {
            Tree.valueListeners.add(new AbstractMap.SimpleEntry<>(path, listener));
            final DataSnapshot s = new DataSnapshot(path, Tree.find(path));
            calls.add(() -> listener.onDataChange(s));
        }
        Tree.post(calls);
        return listener;
    }

    /** orderByPriority. */
    public Query g() {
        return new Query(path, null);
    }

    /** A new child with a fresh ordered key. */
    public d push() {
        return a(Tree.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The value at the path now (a Map of the children in order, or null), as the chat server reads it. */
    public Object get() {
        // Answers at once here; the database's get() returns a Task of a DataSnapshot.
        return new DataSnapshot(path, Tree.find(path)).b();
    }

    /** Writes the value (a Map for children, null to remove) with a priority. */
    public void setValue(Object value, Object priority) {
        Tree.set(path, value, priority);
    }

    @Override
    public String toString() {
        return "https://chat-db.example" + Tree.join(path);
    }
}
