package com.google.android.gms.ads.formats;

/** Stand-in for Google Mobile Ads' NativeAdOptions. */
public final class NativeAdOptions {
    public static final class Builder {
        /**
         * Ignored here; the real option skips downloading image assets.
         */
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
