package com.google.firebase.database;

import java.util.List;

/**
 * Stand-in for the realtime database's (obfuscated) FirebaseDatabase: the in-process tree,
 * reached by address (the host is dropped, the path kept).
 */
public final class g {
    private static final g instance = new g();

    private g() {
        Tree.set(Tree.of(".info", "connected"), Boolean.TRUE, null);
    }

    /** getInstance. */
    public static g a() {
        return instance;
    }

    /** getReferenceFromUrl. */
    public d a(String url) {
        // Any host passes; the database rejects others.
        String path = url.replaceFirst("^[a-z]+://[^/]*", "");
        return new d(Tree.parse(path));
    }

    /** Empties the tree (the stand-in server's reset); ".info/connected" stays true. */
    public static void clear() {
        Tree.clear();
        Tree.set(Tree.of(".info", "connected"), Boolean.TRUE, null);
    }
}
