package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * An image of a post or a message: its address, the link around it and its place in the gallery.
 */
public class ImageBean implements Serializable, Comparable<ImageBean> {

    private static final long serialVersionUID = 1L;

    public String url;
    /** The link the image is wrapped in, if any. */
    public String description;
    /** The file extension of the image's address. */
    public String extension;
    /** The image's index among the loaded images of its content. */
    public int position;
    /** The load that shows this image, while one is running. */
    public transient com.syledor.tools.imagedownload.ImageRequest request;
    /** The post view that shows this image; the gallery lists only images that have one. */
    public transient com.syledor.tools.imagedownload.ImageDownloadTask downloadTask;
    private String localIconUri;

    public String getLocalIconUri() {
        return localIconUri;
    }

    public void setLocalIconUri(String localIconUri) {
        this.localIconUri = localIconUri;
    }

    /**
     * This is the same as assigning downloadTask. Being transient, the owner is lost when the bean
     * is serialized and reads back as null.
     */
    public void setOwner(com.syledor.tools.imagedownload.ImageDownloadTask owner) {
        downloadTask = owner;
    }

    /** Images sort by their place in the content. */
    @Override
    public int compareTo(ImageBean other) {
        // Comparing rather than subtracting avoids int overflow at extreme positions. Images at
        // the same position compare as equal.
        return position < other.position ? -1 : (position == other.position ? 0 : 1);
    }
}
