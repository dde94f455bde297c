package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Stand-in for Google Mobile Ads' PublisherAdView (DFP banner): loads a placeholder or fails as
 * AdNetworks is set for "dfp".
 */
public class PublisherAdView extends FrameLayout {
    private AdListener listener;
    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the real view needs sizes before loading.
     */
    public void setAdSizes(AdSize... sizes) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        AdView.loadBanner(this, "dfp", adUnitId, listener);
    }
}
