package com.syledor.tapatalkpro.activity.directory.ics;

/**
 * A home tab whose pull-to-refresh is held off while the account syncs: the home screen calls
 * disableSwipeDuringLoad when a sync starts and resetSwipeState when it ends.
 */
public interface AccountSyncTask {
    /**
     * Each call is meant to be followed by resetSwipeState when the sync ends.
     */
    void disableSwipeDuringLoad();

    void resetSwipeState();
}
