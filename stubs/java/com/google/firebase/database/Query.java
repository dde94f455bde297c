package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the realtime database's Query: the children of a node of the in-process tree,
 * ordered by priority, from a start priority on.
 */
public class Query {
    final List<String> path;
    final Double startAt;

    Query(List<String> path, Double startAt) {
        this.path = path;
        this.startAt = startAt;
    }

    /** startAt: only children with at least this priority. */
    public Query a(double priority) {
        return new Query(path, priority);
    }

    /** addChildEventListener: called now for each present child, then for each added or changed one. */
    public a_2 a(a_2 listener) {
        List<Runnable> calls = new ArrayList<>();
        synchronized (Tree.class) {
            Tree.childListeners.add(new Tree.ChildListener(path, startAt, listener));
            for (Map.Entry<String, Tree.Node> e : Tree.ordered(Tree.find(path))) {
                if (startAt == null || Tree.priorityOf(e.getValue()) >= startAt) {
                    DataSnapshot s = new DataSnapshot(Tree.child(path, e.getKey()), e.getValue());
                    calls.add(() -> listener.onChildAdded(s, null));
                }
            }
        }
        Tree.post(calls);
        return listener;
    }

    /** removeEventListener. */
    public void b(a_2 listener) {
        synchronized (Tree.class) {
            Tree.childListeners.removeIf(l -> l.listener == listener);
        }
    }

    /** removeEventListener, of a value listener. */
    public void b(ValueEventListener listener) {
        synchronized (Tree.class) {
            Tree.valueListeners.removeIf(e -> e.getValue() == listener);
        }
    }
}
