package com.syledor.tapatalkpro.photo_selector.bean;

import java.io.Serializable;

/**
 * One photo of the device's media: its file path and MIME type. Two images are equal when their
 * paths are.
 */
public class Image implements Serializable {

    private final String path;
    private final String mimeType;

    public Image(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** The path as a file URI, the form the image loader reads. */
    public String getLoadPath() {
        return "file://" + path;
    }

    @Override
    public boolean equals(Object o) {
        // Path only, so one photo matches across folder lists and the selection; the MIME type is
        // ignored.
        return o instanceof Image && path.equals(((Image) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes the path to stay consistent with equals.
        return path.hashCode();
    }
}
