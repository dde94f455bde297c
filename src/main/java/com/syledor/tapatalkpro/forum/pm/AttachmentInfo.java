package com.syledor.tapatalkpro.forum.pm;

import android.net.Uri;

/**
 * A picked file: its uri, name, MIME type and size in bytes.
 */
public class AttachmentInfo {
    private final Uri uri;
    private final String name;
    private final String mimeType;
    /**
     * The size is in bytes and held as an int, so it is at most Integer.MAX_VALUE; the empty file
     * has 0.
     */
    private final int size;

    public AttachmentInfo(Uri uri, String name, String mimeType, int size) {
        this.uri = uri;
        this.name = name;
        this.mimeType = mimeType;
        this.size = size;
    }

    /** A file that could not be read: no uri, no name, any type, no bytes. */
    public static AttachmentInfo empty() {
        // The uri is null here, so a caller must check it before opening the file.
        return new AttachmentInfo(null, "", "*/*", 0);
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getSize() {
        return size;
    }
}
