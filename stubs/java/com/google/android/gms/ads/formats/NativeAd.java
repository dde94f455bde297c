package com.google.android.gms.ads.formats;

import android.net.Uri;

/** Stand-in for Google Mobile Ads' native ad base and its image asset. */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
