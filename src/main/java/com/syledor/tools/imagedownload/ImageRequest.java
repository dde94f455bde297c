package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * An image being loaded into a view: its address and the target it is shown in.
 */
public class ImageRequest {
    /**
     * url is what the memory cache is cleared by; target is what a running load is cancelled on.
     */
    public final String url;
    public final ImageAware target;

    public ImageRequest(String url, ImageAware target) {
        this.url = url;
        this.target = target;
    }
}
