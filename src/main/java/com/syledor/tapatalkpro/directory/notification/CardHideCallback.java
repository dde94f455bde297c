package com.syledor.tapatalkpro.directory.notification;

import android.content.Context;

import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * Run on a background executor: waits the given seconds, then clears the "new notifications on
 * the You tab" flag and asks the home screen to redraw its badge.
 */
final class CardHideCallback implements Runnable {
    private final Context context;
    private final int delaySeconds;

    CardHideCallback(Context context, int delaySeconds) {
        this.context = context;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void run() {
        try {
            // Multiplied as a long: a delay of 3 sleeps 3000 ms, and large delays cannot overflow.
            Thread.sleep(delaySeconds * 1000L);
        } catch (InterruptedException e) {
            // An interrupted wait leaves the flag and the badge as they are.
            return;
        }
        PrefsUtil.getPrefs(context).edit().putBoolean(PrefsUtil.NEW_YOU_NOTIFICATION, false).apply();
        NavigationUtil.refreshBadgeNumber();
    }
}
