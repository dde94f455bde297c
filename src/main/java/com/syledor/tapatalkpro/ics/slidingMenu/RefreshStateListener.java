package com.syledor.tapatalkpro.ics.slidingMenu;

/**
 * A tab of the forum container whose pull-to-refresh the container turns off while the user drags
 * something else (the sliding menu) and on again afterwards.
 */
public interface RefreshStateListener {
    /**
     * Called when the menu comes to rest; disableSwipeRefresh is called while the menu is dragged
     * or settling.
     */
    void enableSwipeRefresh();

    void disableSwipeRefresh();
}
