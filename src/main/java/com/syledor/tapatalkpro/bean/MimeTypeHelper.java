package com.syledor.tapatalkpro.bean;

import android.webkit.MimeTypeMap;

/**
 * Maps a file extension ("pdf", " JPG") to its MIME type; an unknown one matches any type.
 */
public class MimeTypeHelper {

    public String getMimeType(String extension) {
        // The extension is trimmed and lower-cased before MimeTypeMap looks it up. It must not be
        // null.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.trim().toLowerCase());
        return type == null ? "*/*" : type;
    }
}
