package com.syledor.tapatalkpro.action;

/**
 * Whether a forum request succeeded.
 */
public enum ReturnStatus {
    /**
     * SUCCESS means a readable reply came; its result may still be empty.
     */
    SUCCESS,
    FAIL
}
