package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

/**
 * Objects cached by key in the app's cache directory, each for a time or for good.
 */
public class CacheManager {

    private static CacheManager instance;

    private final File dir;

    private CacheManager(Context context) {
        // A subdirectory of its own keeps these entries apart from the other cache files.
        dir = new File(context.getApplicationContext().getCacheDir(), "objects");
        dir.mkdirs();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /** A stored value and the time (ms) it expires at; 0 never. */
    private static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        Object value;
        long expiresAt;
    }

    private String path(String key) {
        // The file name is the key's hash in hex; e.g. key "a" has hash 97 and becomes "61". Keys
        // with equal hashes share a file.
        return new File(dir, Integer.toHexString(key.hashCode())).getAbsolutePath();
    }

    /** Caches a value for good. */
    public void put(String key, Object value) {
        put(key, value, -1);
    }

    /** Caches a value for lifetime ms; a negative lifetime keeps it for good. */
    public void put(String key, Object value, long lifetime) {
        Entry entry = new Entry();
        entry.value = value;
        // 0 marks no expiry. A lifetime of 0 gives expiresAt = now, so the entry is already stale
        // on the next millisecond.
        entry.expiresAt = lifetime < 0 ? 0 : System.currentTimeMillis() + lifetime;
        CacheFileHelper.writeObject(path(key), entry);
    }

    /** The cached value, or null when there is none or it has expired. */
    public Object get(String key) {
        Object stored = CacheFileHelper.readObject(path(key));
        if (!(stored instanceof Entry)) {
            return null;
        }
        Entry entry = (Entry) stored;
        // Expired entries are deleted only when they are read.
        if (entry.expiresAt != 0 && entry.expiresAt < System.currentTimeMillis()) {
            remove(key);
            return null;
        }
        return entry.value;
    }

    public void remove(String key) {
        CacheFileHelper.delete(path(key));
    }
}
