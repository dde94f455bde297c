package com.syledor.tapatalkpro.directory.notification;

import android.os.Handler;
import android.os.Looper;

/**
 * Run on a background executor: waits the given seconds (the pager settles on the page), then
 * reloads the subscription list on the main thread if its views are set up by then.
 */
final class SubscriptionRefreshTask implements Runnable {
    private final SubscriptionNotificationFragment fragment;
    private final int delaySeconds;

    SubscriptionRefreshTask(SubscriptionNotificationFragment fragment, int delaySeconds) {
        this.fragment = fragment;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void run() {
        try {
            // A delay of 2 sleeps 2000 ms; an interrupt cancels the refresh.
            Thread.sleep(delaySeconds * 1000L);
        } catch (InterruptedException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread after the wait, because the fragment may be detached,
                // not yet set up, or already loading.
                if (fragment.isAdded() && fragment.adapter != null && !fragment.isLoading) {
                    fragment.refreshNotifications();
                }
            }
        });
    }
}
