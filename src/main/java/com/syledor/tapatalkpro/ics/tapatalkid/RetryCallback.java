package com.syledor.tapatalkpro.ics.tapatalkid;

/**
 * The step to run again when the user taps "try again" after an onboarding network error.
 */
public interface RetryCallback {

    /**
     * Starts again the step that failed with a network error.
     */
    void run();
}
