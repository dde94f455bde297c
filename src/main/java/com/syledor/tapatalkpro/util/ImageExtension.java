package com.syledor.tapatalkpro.util;

/**
 * File extensions of images, as FileUtil.getExtension gives them.
 */
public final class ImageExtension {

    /**
     * Lower case, as getExtension returns; compare with equals.
     */
    public static final String GIF = "gif";

    private ImageExtension() {
    }
}
