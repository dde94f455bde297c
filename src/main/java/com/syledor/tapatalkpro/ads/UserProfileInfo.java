/*
 * Reads the values that ads are targeted by from two stores: a birthday saved as text in the
 * "user_session" preferences, parsed as a year-month-day date, and coordinates from UserStats,
 * turned into a Location. Each method returns null rather than throwing when its value is absent
 * or unreadable.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.location.Location;

import com.syledor.tapatalkpro.bean.UserStats;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The account's birthday and location that ads are targeted by; null when the account has none.
 */
class UserProfileInfo {

    static Date getBirthday(Context context) {
        String birthday = context.getSharedPreferences("user_session", Context.MODE_PRIVATE).getString("birthday", "");
        try {
            // Locale.US keeps the pattern's digits ASCII on any device locale; for example,
            // "1990-04-15" becomes that day at midnight in the default time zone.
            return birthday.length() == 0 ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
        } catch (Exception e) {
            // Any parse failure, such as text in another format, gives null.
            return null;
        }
    }

    static Location getLocation(Context context) {
        UserStats stats = UserStats.getInstance(context);
        // A point at exactly 0,0 counts as no location.
        if (stats.getLatitude() == 0 && stats.getLongitude() == 0) {
            return null;
        }
        Location location = new Location("profile");
        location.setLatitude(stats.getLatitude());
        location.setLongitude(stats.getLongitude());
        return location;
    }
}
