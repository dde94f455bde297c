package com.syledor.tapatalkpro.directory.favforum;

/** A group was dropped at a new place. */
interface MoveListener {
    /**
     * Called once per drop; the followed forums screen then saves the order.
     */
    void onGroupMoved();
}
