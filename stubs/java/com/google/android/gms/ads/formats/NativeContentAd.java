package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.syledor.standin.AdNetworks;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads' NativeContentAd (DFP native): a placeholder headline, body, call to
 * action, logo and one image; a click on a registered asset view goes to the loader's AdListener.
 */
public class NativeContentAd extends NativeAd {
    private final String unit;
    final AdListener listener;

    public NativeContentAd(String unit, AdListener listener) {
        this.unit = unit;
        this.listener = listener;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public CharSequence getHeadline() {
        return "Ad dfp_native " + unit;
    }

    public CharSequence getBody() {
        return "A placeholder content ad";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getLogo() {
        return placeholder();
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(placeholder());
    }

    /**
     * Does nothing here; the real one releases the ad's resources.
     */
    public void destroy() {
    }

    private static NativeAd.Image placeholder() {
        return new NativeAd.Image() {
            @Override
            public Uri getUri() {
                return Uri.parse(AdNetworks.placeholderImageUri());
            }
        };
    }
}
