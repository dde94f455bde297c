package com.google.android.gms.ads;

import android.location.Location;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.Date;

/** Stand-in for Google Mobile Ads' AdRequest: the targeting of one AdMob request (not kept). */
public final class AdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public static final class Builder {
        public Builder addNetworkExtras(NetworkExtras extras) {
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
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
