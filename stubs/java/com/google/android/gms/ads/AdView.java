package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.standin.AdNetworks;

/**
 * Stand-in for Google Mobile Ads' AdView (AdMob banner): a request loads a placeholder text or fails
 * as AdNetworks is set for "admob"; a tap on the placeholder is a click that leaves the app.
 */
public class AdView extends FrameLayout {
    private AdListener listener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Size is ignored; the real AdView throws on loadAd without one.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loadBanner(this, "admob", adUnitId, listener);
    }

    /** Shared by the banner stand-ins: fills the banner with the placeholder or reports no fill (3). */
    public static void loadBanner(FrameLayout banner, String network, String unit, AdListener listener) {
        AdNetworks.answer(network, () -> {
            TextView placeholder = new TextView(banner.getContext());
            placeholder.setText("Ad " + network + " " + unit);
            placeholder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdOpened();
                    listener.onAdLeftApplication();
                }
            });
            banner.removeAllViews();
            banner.addView(placeholder);
            listener.onAdLoaded();
        }, () -> listener.onAdFailedToLoad(3));
    }
}
