package com.syledor.tools;

/**
 * Loads images into views over Universal Image Loader.
 */
public class ImageLoader {
}
