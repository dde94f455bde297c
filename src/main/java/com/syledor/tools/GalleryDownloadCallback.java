package com.syledor.tools;

/**
 * Told by a gallery page whether its picture could be downloaded.
 */
public interface GalleryDownloadCallback {

    /**
     * Called once the page's picture has been downloaded.
     */
    void DownloadOnCompleted();

    /**
     * Called when the page's picture could not be downloaded.
     */
    void DownloadOnFailed();
}
