package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the realtime database stand-in: the tree itself, in the app's process. Each node holds a
 * value (a leaf) or children, and a priority; listeners are called on the main thread.
 */
final class Tree {

    static final class Node {
        Object value;
        Object priority;
        final Map<String, Node> children = new LinkedHashMap<>();
    }

    static final class ChildListener {
        final List<String> path;
        final Double startAt;
        final a_2 listener;

        ChildListener(List<String> path, Double startAt, a_2 listener) {
            this.path = path;
            this.startAt = startAt;
            this.listener = listener;
        }
    }

    static final Node root = new Node();
    static final List<Map.Entry<List<String>, ValueEventListener>> valueListeners = new ArrayList<>();
    static final List<ChildListener> childListeners = new ArrayList<>();
    private static long lastPushTime;
    private static int pushCount;

    private Tree() {
    }

    static List<String> parse(String path) {
        List<String> keys = new ArrayList<>();
        for (String k : path.split("/")) {
            if (k.length() > 0) {
                keys.add(k);
            }
        }
        return keys;
    }

    static synchronized Node find(List<String> path) {
        Node node = root;
        for (String key : path) {
            node = node.children.get(key);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    /** A new child key that sorts after the earlier ones, as push keys do. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        // Keys are "-", 13 millisecond digits and a 4-digit counter, so text order follows time;
        // the realtime database's push keys are 20 characters with a random tail.
        return String.format("-%013d%04d", now, pushCount);
    }

    private static Node build(Object value, Object priority) {
        Node node = new Node();
        node.priority = priority;
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() != null) {
                    node.children.put(String.valueOf(e.getKey()), build(e.getValue(), null));
                }
            }
        } else {
            node.value = value;
        }
        return node;
    }

    /** Writes the value (a Map for children, null to remove) with a priority and tells the listeners. */
    static void set(List<String> path, Object value, Object priority) {
        boolean added;
        synchronized (Tree.class) {
            Node parent = root;
            for (String key : path.subList(0, path.size() - 1)) {
                Node next = parent.children.get(key);
                if (next == null) {
                    next = new Node();
                    parent.children.put(key, next);
                }
                parent = next;
            }
            String key = path.get(path.size() - 1);
            added = !parent.children.containsKey(key);
            if (value == null) {
                parent.children.remove(key);
            } else {
                parent.children.put(key, build(value, priority));
            }
        }
        notify(path, added && value != null);
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    static double priorityOf(Node node) {
        // Anything that is not a number counts as 0 here; the realtime database sorts children
        // without a priority first and string priorities after numbers.
        return node.priority instanceof Number ? ((Number) node.priority).doubleValue() : 0;
    }

    private static void notify(final List<String> path, final boolean added) {
        List<Runnable> calls = new ArrayList<>();
        synchronized (Tree.class) {
            for (final Map.Entry<List<String>, ValueEventListener> e : valueListeners) {
                // Listeners below the written path are not told here, though the realtime database
                // tells them when an ancestor is overwritten.
                if (startsWith(path, e.getKey())) {
                    calls.add(() -> e.getValue().onDataChange(new DataSnapshot(e.getKey(), find(e.getKey()))));
                }
            }
            for (final ChildListener l : childListeners) {
                if (path.size() > l.path.size() && startsWith(path, l.path)) {
                    final List<String> childPath = path.subList(0, l.path.size() + 1);
                    final Node child = find(childPath);
                    // A removed child gets no call here; the realtime database calls
                    // onChildRemoved for it.
                    if (child == null || (l.startAt != null && priorityOf(child) < l.startAt)) {
                        continue;
                    }
                    final DataSnapshot snapshot = new DataSnapshot(new ArrayList<>(childPath), child);
                    if (added && path.size() == childPath.size()) {
                        // previousChildName is always null here; the realtime database passes the
                        // key of the preceding sibling.
                        calls.add(() -> l.listener.onChildAdded(snapshot, null));
                    } else {
                        calls.add(() -> l.listener.onChildChanged(snapshot, null));
                    }
                }
            }
        }
        post(calls);
    }

    static void post(final List<Runnable> calls) {
        if (!calls.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Runnable r : calls) {
                    r.run();
                }
            });
        }
    }

    /** The children of a node ordered by priority, then key. */
    static List<Map.Entry<String, Node>> ordered(Node node) {
        List<Map.Entry<String, Node>> list = new ArrayList<>();
        if (node != null) {
            list.addAll(node.children.entrySet());
        }
        list.sort((x, y) -> {
            int c = Double.compare(priorityOf(x.getValue()), priorityOf(y.getValue()));
            return c != 0 ? c : x.getKey().compareTo(y.getKey());
        });
        return list;
    }

    /** Empties the tree and drops the listeners. */
    static synchronized void clear() {
        root.children.clear();
        valueListeners.clear();
        childListeners.clear();
    }

    static List<String> child(List<String> path, String child) {
        List<String> keys = new ArrayList<>(path);
        keys.addAll(parse(child));
        return keys;
    }

    static String join(List<String> path) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> it = path.iterator(); it.hasNext(); ) {
            sb.append('/').append(it.next());
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    static List<String> of(String... keys) {
        return new ArrayList<>(Arrays.asList(keys));
    }
}
