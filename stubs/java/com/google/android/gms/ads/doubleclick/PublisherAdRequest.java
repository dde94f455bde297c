package com.google.android.gms.ads.doubleclick;

import android.location.Location;
import android.os.Bundle;

import java.util.Date;

/** Stand-in for Google Mobile Ads' PublisherAdRequest (DFP): extras and custom targeting (not kept). */
public final class PublisherAdRequest {
    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        /**
         * All setters are dropped here, unlike the real builder.
         */
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
