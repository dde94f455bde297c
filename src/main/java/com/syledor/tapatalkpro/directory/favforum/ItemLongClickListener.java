package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

/** A long press on a group row, and the close button of the tip row. */
interface ItemLongClickListener {
    /**
     * True when the press was taken, as a long-click listener reports.
     */
    boolean onItemLongClick(View view, int groupPosition, int viewType);

    void hideLargeTip();
}
