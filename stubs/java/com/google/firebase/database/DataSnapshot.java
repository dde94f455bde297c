package com.google.firebase.database;

import java.util.List;

/**
 * Stand-in for the realtime database's DataSnapshot (the same class as the obfuscated b).
 */
public class DataSnapshot extends b {
    DataSnapshot(List<String> path, Tree.Node node) {
        super(path, node);
    }
}
