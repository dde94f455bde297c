package com.flurry.android.ads;

import android.content.Context;
import android.view.View;

import com.syledor.standin.AdNetworks;

/**
 * Stand-in for Flurry's FlurryAdNative: fetches a placeholder (headline, summary, callToAction,
 * secImage, secHqImage) or fails as AdNetworks is set for "flurry". The tracking view logs an
 * impression when set, and a tap on it is a click.
 */
public class FlurryAdNative {
    private final String adSpace;
    private FlurryAdNativeListener listener;
    private View trackingView;

    public FlurryAdNative(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        AdNetworks.answer("flurry", () -> listener.onFetched(this),
                () -> listener.onError(this, FlurryAdErrorType.FETCH, 1));
    }

    public FlurryAdNativeAsset getAsset(String name) {
        switch (name) {
            case "headline":
                return new FlurryAdNativeAsset("Ad flurry " + adSpace);
            case "summary":
                return new FlurryAdNativeAsset("A placeholder native ad");
            case "callToAction":
                return new FlurryAdNativeAsset("Open");
            case "secImage":
            case "secHqImage":
                return new FlurryAdNativeAsset(AdNetworks.placeholderImageUri());
            default:
                return null;
        }
    }

    public void setTrackingView(View view) {
        trackingView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked(FlurryAdNative.this);
            }
        });
        listener.onImpressionLogged(this);
    }

    public void removeTrackingView() {
        if (trackingView != null) {
            trackingView.setOnClickListener(null);
            trackingView = null;
        }
    }

    /**
     * Empty in this stub, whereas Flurry's destroy frees the ad's resources.
     */
    public void destroy() {
    }
}
