package com.syledor.tapatalkpro.directory.favforum;

/** A long press on a subforum row; both values are the row's flat adapter position. */
interface ChildLongClickListener {
    /**
     * Flat positions count group and child rows together, so map them before indexing the data.
     */
    void onChildLongClick(int flatPosition, int position);
}
