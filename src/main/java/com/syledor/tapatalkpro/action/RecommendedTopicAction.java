package com.syledor.tapatalkpro.action;

import android.app.Activity;

/**
 * The recommended-topics actions of an account screen, bound to its activity.
 */
public class RecommendedTopicAction {

    private final Activity activity;

    /**
     * Holds the activity that the account screen's actions run in.
     */
    public RecommendedTopicAction(Activity activity) {
        this.activity = activity;
    }
}
