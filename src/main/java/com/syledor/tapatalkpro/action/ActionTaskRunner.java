package com.syledor.tapatalkpro.action;

import android.app.Activity;

import java.util.ArrayList;

import rx.Subscription;

/**
 * Keeps the requests a screen starts so that it can cancel them all when it stops.
 */
public class ActionTaskRunner {

    private final Activity activity;
    private final ArrayList<Subscription> running = new ArrayList<Subscription>();

    public ActionTaskRunner(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unsubscribes every kept request, then empties the list, so a second call does nothing more.
     */
    public synchronized void cancel() {
        for (Subscription subscription : running) {
            subscription.unsubscribe();
        }
        running.clear();
    }
}
