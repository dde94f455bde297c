package com.syledor.tapatalkpro.bean;

import java.util.Locale;

/**
 * An attachment of the user's own post or message; sorts a file extension into the kind shown by its icon.
 */
public class MyAttachmentBean {

    /**
     * The kind of an attachment from its file extension (with or without the dot, any case): "doc", "dropbox",
     * "image", "pdf", "txt", "xml", "zip", or "nuknow" for any other.
     */
    public static String getAttachType(String extension) {
        if (extension == null) {
            return "nuknow";
        }
        // Locale.US keeps lower-casing stable in locales such as Turkish, where "I" would not
        // become "i".
        String ext = extension.trim().toLowerCase(Locale.US);
        // Only one leading dot is dropped, so ".PDF" and "pdf" both give "pdf", while "..pdf"
        // keeps a dot and falls to "nuknow".
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return "image";
            case "doc":
            case "docx":
            case "rtf":
            case "odt":
                return "doc";
            case "pdf":
                return "pdf";
            case "txt":
            case "log":
                return "txt";
            case "xml":
            case "htm":
            case "html":
                return "xml";
            case "zip":
            case "rar":
            case "7z":
            case "gz":
            case "tar":
                return "zip";
            case "dropbox":
                return "dropbox";
            default:
                return "nuknow";
        }
    }
}
