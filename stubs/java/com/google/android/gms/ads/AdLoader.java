package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.syledor.standin.AdNetworks;

/**
 * Stand-in for Google Mobile Ads' AdLoader (DFP native content ads): loads a placeholder
 * NativeContentAd or fails as AdNetworks is set for "dfp_native".
 */
public final class AdLoader {
    private final String unit;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener listener;

    private AdLoader(Builder builder) {
        this.unit = builder.unit;
        this.contentListener = builder.contentListener;
        this.listener = builder.listener;
    }

    public void loadAd(PublisherAdRequest request) {
        AdNetworks.answer("dfp_native",
                () -> contentListener.onContentAdLoaded(new NativeContentAd(unit, listener)),
                () -> listener.onAdFailedToLoad(3));
    }

    public static final class Builder {
        private final String unit;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener listener;

        public Builder(Context context, String unit) {
            this.unit = unit;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The options are dropped in this stub; in Google Mobile Ads they take effect, such as
         * returning image URLs instead of loaded images.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
