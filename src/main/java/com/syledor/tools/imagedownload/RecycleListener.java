package com.syledor.tools.imagedownload;

/**
 * Told by a TapatalkImageView whose bitmap was recycled, so the image can be loaded again.
 */
public interface RecycleListener {

    /**
     * Called from onDraw on the main thread, after the view's drawable has been cleared.
     */
    void loadImageIfNeeded();
}
