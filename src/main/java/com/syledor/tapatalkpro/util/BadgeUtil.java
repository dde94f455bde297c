package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * Shows the stored count of unread notifications on the launcher icon, through the badge
 * broadcast that launchers with icon badges read.
 */
public final class BadgeUtil {

    private BadgeUtil() {
    }

    public static void updateBadge() {
        Context context = TapatalkApp.getInstance();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Zero when no count has been stored.
        intent.putExtra("badge_count", PrefsUtil.getPrefs(context).getInt("notification_badgenumber", 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The class name goes in only when the app has a launch activity. Without one, the
        // broadcast still goes out without it.
        if (launcher != null && launcher.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
