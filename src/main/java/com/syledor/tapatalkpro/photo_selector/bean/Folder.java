package com.syledor.tapatalkpro.photo_selector.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory holding photos: its name, path and images, newest first; the first image is its
 * cover.
 */
public class Folder {

    public final String name;
    public final String path;
    /**
     * Filled while the selector loads; each folder made there gets at least one image.
     */
    public final List<Image> images = new ArrayList<Image>();

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
