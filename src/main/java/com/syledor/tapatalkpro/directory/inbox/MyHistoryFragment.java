package com.syledor.tapatalkpro.directory.inbox;

/**
 * Told of a tap or a long press on a sent-box row, by the row's adapter position.
 */
interface MyHistoryFragment {
    /**
     * position indexes the sent box's items as the adapter shows them.
     */
    void onItemClick(int position);

    void onItemLongClick(int position);
}
