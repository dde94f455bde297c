package com.syledor.tools.image;

import android.app.Activity;
import android.net.Uri;

/**
 * A picked image on its way to upload: where it is and the largest JPEG size the forum takes.
 */
public class ProgressCallback {
    private final Uri uri;
    /**
     * 0 until setMaxJpgSize is called.
     */
    private int maxJpgSize;

    /**
     * activity is not kept.
     */
    public ProgressCallback(Activity activity, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public int getMaxJpgSize() {
        return maxJpgSize;
    }

    public void setMaxJpgSize(int maxJpgSize) {
        this.maxJpgSize = maxJpgSize;
    }
}
