package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the realtime database's (obfuscated) DataSnapshot: the value of a node of the
 * in-process tree at the time it was read.
 */
public class b {
    final List<String> path;
    final Tree.Node node;

    b(List<String> path, Tree.Node node) {
        this.path = path;
        this.node = node;
    }

    private static Object valueOf(Tree.Node node) {
        if (node == null) {
            return null;
        }
        if (node.children.isEmpty()) {
            return node.value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Tree.Node> e : Tree.ordered(node)) {
            map.put(e.getKey(), valueOf(e.getValue()));
        }
        return map;
    }

    /** getValue: a leaf's value, a Map of the children, or null. */
    public Object b() {
        synchronized (Tree.class) {
            return valueOf(node);
        }
    }

    public <T> T getValue(Class<T> type) {
        // Only a cast here; the database's getValue also converts maps into bean classes.
        return type.cast(b());
    }

    /** getKey: the last key of the path. */
    public String e() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** getChildren, ordered by priority then key. */
    public Iterable<b> f() {
        List<b> list = new ArrayList<>();
        synchronized (Tree.class) {
            for (Map.Entry<String, Tree.Node> e : Tree.ordered(node)) {
                list.add(new DataSnapshot(Tree.child(path, e.getKey()), e.getValue()));
            }
        }
        return list;
    }
}
