/*
 * Plain serializable holder of one attachment's fields, filled through setters and read back
 * through getters.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A file attached to a post (get_thread's attachments): name, size, thumbnail and what a guest may view of it.
 */
public class Attachment implements Serializable {

    /**
     * A fixed id keeps stored or passed instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String fileName;
    private int filesize;
    private String thumbnail_url;
    /**
     * Both view flags start true, so an attachment whose flags are never set allows full image and
     * thumbnail alike.
     */
    private boolean canViewFullImage = true;
    private boolean canViewThumbnail = true;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public boolean isCanViewFullImage() {
        return canViewFullImage;
    }

    public void setCanViewFullImage(boolean canViewFullImage) {
        this.canViewFullImage = canViewFullImage;
    }

    public boolean isCanViewThumbnail() {
        return canViewThumbnail;
    }

    public void setCanViewThumbnail(boolean canViewThumbnail) {
        this.canViewThumbnail = canViewThumbnail;
    }
}
