package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' NativeContentAdView: the asset views it is given become clickable,
 * and a click is reported to the ad's AdListener as opened and leaving the app.
 */
public class NativeContentAdView extends FrameLayout {
    private NativeContentAd ad;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No impression is recorded here, unlike the real view.
     */
    public void setNativeAd(NativeAd ad) {
        this.ad = (NativeContentAd) ad;
    }

    public void setHeadlineView(View view) {
        clickable(view);
    }

    public void setBodyView(View view) {
        clickable(view);
    }

    public void setCallToActionView(View view) {
        clickable(view);
    }

    public void setImageView(View view) {
        clickable(view);
    }

    public void setLogoView(View view) {
        clickable(view);
    }

    private void clickable(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null && ad.listener != null) {
                    ad.listener.onAdOpened();
                    ad.listener.onAdLeftApplication();
                }
            }
        });
    }
}
