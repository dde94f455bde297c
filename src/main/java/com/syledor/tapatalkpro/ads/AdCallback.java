package com.syledor.tapatalkpro.ads;

/**
 * Told when an ad slot has its ad ready to show, or has nothing to show.
 */
public interface AdCallback {
    /**
     * OnAdViewHolderEvent maps these to onLoadSuccess and onLoadFail.
     */
    void onAdReady();

    void onAdFailed();
}
