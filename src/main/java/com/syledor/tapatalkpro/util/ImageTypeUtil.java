package com.syledor.tapatalkpro.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The type of an image file (StreamUtil.GIF, JPEG, PNG or OTHER) from its first bytes.
 */
public class ImageTypeUtil {

    public static int getImageType(String path) {
        // A missing or unreadable file counts as OTHER; the stream closes either way.
        try (InputStream in = new FileInputStream(path)) {
            return StreamUtil.getType(in);
        } catch (IOException e) {
            return StreamUtil.OTHER;
        }
    }
}
