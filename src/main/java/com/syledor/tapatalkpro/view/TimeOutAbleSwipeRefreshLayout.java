/*
 * Makes a SwipeRefreshLayout whose setRefreshing also manages a delayed stop. Every call cancels
 * any pending stop, and a true call with the time-out on schedules a new one. So the 30 seconds
 * restart from the latest start.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout whose spinner, once the time-out is on, stops by itself after 30 seconds.
 */
public class TimeOutAbleSwipeRefreshLayout extends SwipeRefreshLayout {

    private static final long TIME_OUT_MS = 30000L;

    /**
     * Starts false and can only be switched on, never off again.
     */
    private boolean timeOut;
    private final Runnable stop = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
        }
    };

    public TimeOutAbleSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TimeOutAbleSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableTimeOut() {
        timeOut = true;
    }

    /**
     * Has the same effect as enableTimeOut.
     */
    public void setupTimeout() {
        enableTimeOut();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Removing first keeps a stop left over from an earlier start from ending a newer refresh
        // early, and a false call cancels it.
        removeCallbacks(stop);
        if (refreshing && timeOut) {
            postDelayed(stop, TIME_OUT_MS);
        }
    }
}
