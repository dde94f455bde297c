package com.syledor.tapatalkpro.ui;

/**
 * Told after each measure whether TKCollapsingableLinearLayout cut its content to the cap.
 */
public interface CollapsingListener {
    /**
     * Called after every measure, so the same value may arrive many times.
     */
    void onCollapsingChanged(boolean collapsed);
}
