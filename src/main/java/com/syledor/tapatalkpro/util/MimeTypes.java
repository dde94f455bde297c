package com.syledor.tapatalkpro.util;

/**
 * MIME types the app tells files apart by.
 */
public final class MimeTypes {
    /**
     * The exact lower-case type; compare with equals.
     */
    public static final String GIF_MIME_TYPE = "image/gif";

    private MimeTypes() {
    }
}
